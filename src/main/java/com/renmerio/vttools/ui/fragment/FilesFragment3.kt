/*
 * Runs a two-level file library screen. The top level lists vtEntities, which are files and
 * folders, through mAdapter in recycle. Opening a folder copies its files into vtFiles and shows
 * them through a fresh mCAdapter in recycle2, and inSubDir tells which level is live. Clicks,
 * checks, search, select-all and delete all branch on inSubDir and act on the matching list,
 * adapter and checked list. Menus and dialogs hand this fragment to listener classes that call
 * back into its public fields and methods. A broadcast about result files triggers a redraw.
 */
package com.renmerio.vttools.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseApplication
import com.renmerio.vttools.base.BaseFragment
import com.renmerio.vttools.entity.VTDir
import com.renmerio.vttools.entity.VTEntity
import com.renmerio.vttools.entity.VTFile
import com.renmerio.vttools.ui.VoiceWordsActivity
import com.renmerio.vttools.ui.adapter.FileFragmentAdapter
import com.renmerio.vttools.ui.adapter.VTFilesAdapter
import com.renmerio.vttools.ui.listener.FilesRenameListener
import com.renmerio.vttools.ui.listener.SubDirItemClickListener
import com.renmerio.vttools.ui.listener.SubDirItemChildClickListener
import com.renmerio.vttools.ui.listener.ItemMoreListener
import com.renmerio.vttools.ui.listener.MoveFileListener
import com.renmerio.vttools.ui.listener.MoveToDirListener
import com.renmerio.vttools.ui.listener.RenameFileListener
import com.renmerio.vttools.ui.listener.RenameEntityListener
import com.renmerio.vttools.ui.listener.MoreListener
import com.renmerio.vttools.utils.DirRecorder
import com.renmerio.vttools.utils.TempFileCache
import com.renmerio.vttools.view.ConfirmDialog
import com.renmerio.vttools.view.FilesItemMoreDialog
import com.renmerio.vttools.view.FilesMoreDialog
import com.renmerio.vttools.view.FilesMoveDialog
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.RenameDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import com.blankj.utilcode.util.FileUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilesFragment3 : BaseFragment(), View.OnClickListener, TextWatcher {

    var TAG = "FilesFragment"
    /**
     * Top-level entries, files and folders alike; the sort listener reorders this list in place,
     * and deletions remove entries from it.
     */
    var vtEntities = ArrayList<VTEntity>()

    /**目录下文件*/
    var vtFiles = ArrayList<VTFile>()
    /**
     * Entries ticked at the top level, kept in step with each entry's isCheck by onEntityChecked,
     * select-all, delete and leaving edit mode.
     */
    var checkedEntities = ArrayList<VTEntity>()
    /**
     * Files ticked inside the open folder, kept in step with each VTFile's isCheck the same way;
     * cleared when the back button leaves the folder.
     */
    var checkedFiles = ArrayList<VTFile>()
    /**
     * Read here only to ignore taps on items and the more icon; this fragment resets it to false
     * whenever edit mode ends.
     */
    var isEditMode = false
    /**
     * Adapter position of the top-level entry that was last tapped or had its more icon clicked.
     */
    var clickPosition = -1
    /**
     * Shared by both levels; reset when a folder is opened or left, and recomputed from the list
     * and checked-list sizes by the updateSelectAll methods.
     */
    var allSelected = false

    /**
     * True while recycle2 shows an open folder; every shared handler reads it to decide which list
     * to act on.
     */
    var inSubDir = false
    /**
     * The folder opened last; it is set only by opening a folder, so showMoveFileDialog needs a
     * folder to have been opened first.
     */
    lateinit var mVTDir: VTDir
    lateinit var mAdapter: VTFilesAdapter
    /**
     * Adapter for the open folder's vtFiles, rebuilt each time a folder is opened.
     */
    lateinit var mCAdapter: FileFragmentAdapter
    private lateinit var emptyView: View
    private lateinit var emptyView2: View

    override fun getLayoutId(): Int {
        return R.layout.fragment_files
    }

    lateinit var receiver: BroadcastReceiver
    /**
     * Sets the title, wires the list, adds the initial entries, hooks the click and search
     * listeners and registers the result-file receiver, in that order.
     */
    override fun initView() {
        val view = requireView().findViewById<TextView>(R.id.tv_title)
        view?.setText("文件库")

        val view3 = requireView().findViewById<TextView>(R.id.tv_title_more)
        view3?.setVisibility(View.VISIBLE)

        // setupList hands vtEntities to the adapter before the entries below are added to it.
        setupList()

        // One file entry of type 0 and two folders are built here; all three VTFiles point at the
        // same path.
        var entity = VTEntity()
        var vtFile = VTFile()
        var f1 = File("/storage/emulated/0/yyzs/temp/视频提取音频_1605255857198.mp3")
        vtFile.setFile(f1)
        entity.vtFile = vtFile
        entity.setType(0)

        var vtFile2 = VTFile()
        var f2 = File("/storage/emulated/0/yyzs/temp/视频提取音频_1605255857198.mp3")
        vtFile2.setFile(f2)

        var vtFile3 = VTFile()
        var f3 = File("/storage/emulated/0/yyzs/temp/视频提取音频_1605255857198.mp3")
        vtFile3.setFile(f3)

        var entity3 = VTEntity()
        var vtDir = VTDir().apply {
            name = "文件夹1"
            createTime = System.currentTimeMillis()
            this.vtFiles.add(vtFile2)
            this.vtFiles.add(vtFile3)
        }
        entity3.vtDir = vtDir
        entity3.type = VTEntity.DIR

        var entity2 = VTEntity()
        // A second folder with no files and a fixed createTime of 12222222222222, which the size
        // comparators use as its sort key.
        var vtDir2 = VTDir().apply {
            name = "文件夹2"
            createTime = 12222222222222
        }
        entity2.vtDir = vtDir2
        entity2.type = VTEntity.DIR

        // Added as folder, folder, file, the order shown until a sort is chosen.
        vtEntities.add(entity3)
        vtEntities.add(entity2)
        vtEntities.add(entity)

        // The title-more button, select-all, delete and back all route to onClick.
        arrayOf(
            view3, requireView().findViewById<TextView>(R.id.tv_select_all),
            requireView().findViewById<TextView>(R.id.tv_del),
            requireView().findViewById<ImageView>(R.id.im_back)
        ).forEach {
            it.setOnClickListener(this)
        }

        // Every text change reruns the search in afterTextChanged.
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(this)

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                // Only the action added to the filter below reaches this receiver, and that action
                // contains the checked substring.
                var action = intent.action!!
                if (action?.contains("action_result_file")!!) {
                    goToDelay()
                }
            }

        }
        val filter = IntentFilter()
        filter.addAction("com.shcksm.vttoolsaction_result_file")
        // Registered with the activity, not the fragment; each initView registers a new receiver,
        // paired with the unregister in onDestroyView.
        activity?.registerReceiver(receiver, filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered with this view goes with it.
        activity?.unregisterReceiver(receiver)
    }

    /***刷新界面*/
    private fun goToDelay() {

        // Redraws only when the temp cache holds files. BaseApplication.fileList is cleared in a
        // coroutine posted to Main, so the clear happens after this call returns.
        if (TempFileCache.getFiles().size > 0) {

            mAdapter.notifyDataSetChanged()
            vtEntities.size

            GlobalScope.launch(Dispatchers.Main) {
                BaseApplication.fileList.clear()
            }
        }
    }

    private fun setupList() {
        // Resets to the top level: recycle is shown, and recycle2 and the back button are hidden.
        // Called from initView and from the back button.
        inSubDir = false
        requireView().findViewById<ImageView>(R.id.im_back)!!.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycle)!!.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycle2)!!.visibility = View.GONE

        // A new adapter is built on each call, so its empty view and listeners are set again
        // below.
        mAdapter = VTFilesAdapter(vtEntities)

        requireView().findViewById<RecyclerView>(R.id.recycle)?.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }

        // With attachToRoot false, the view is inflated with the RecyclerView's layout parameters
        // without being added to it.
        emptyView = layoutInflater.inflate(
            R.layout.layout_empty,
            requireView().findViewById<RecyclerView>(R.id.recycle),
            false
        )
        mAdapter.setEmptyView(emptyView)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (isEditMode) return@setOnItemClickListener
            // During a search adapter.data is the filtered list, so position indexes that list,
            // not vtEntities.
            clickPosition = position

            val item = adapter.data[position] as VTEntity
            if (item.type == VTEntity.FILE) {
                /**处理文件点击*/
                item.vtFile.isResult = false
                // The index passed on is the entry's place in vtEntities, found by indexOf, so it
                // stays right when a search has filtered the shown list.
                openVoiceWords(item.vtFile, vtEntities.indexOf(item))
                mAdapter.notifyDataSetChanged()
            } else {

                /**处理文件夹*/
                mVTDir = item.vtDir

                var vtDir: VTDir = item.vtDir
                vtDir.vtFiles
                // vtFiles is the fragment's own list, filled with the folder's files. Later
                // changes to it leave mVTDir.vtFiles as it is unless that list is changed too, as
                // removeCDialog does.
                vtFiles.clear()
                vtFiles.addAll(item.vtDir.vtFiles)

                /**子文件夹*/
                inSubDir = true
                // Select-all starts afresh at each level.
                allSelected = false
                requireView().findViewById<ImageView>(R.id.im_back)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycle)!!.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycle2)!!.visibility = View.VISIBLE

                // A fresh adapter for each opened folder; its item and child clicks go to listener
                // classes that call back into this fragment.
                mCAdapter = FileFragmentAdapter(vtFiles)
                requireView().findViewById<RecyclerView>(R.id.recycle2)?.run {
                    layoutManager = LinearLayoutManager(activity)
                    this.adapter = mCAdapter
                }
                emptyView2 = layoutInflater.inflate(
                    R.layout.layout_empty,
                    requireView().findViewById<RecyclerView>(R.id.recycle2),
                    false
                )
                mCAdapter.setEmptyView(emptyView2)

                mCAdapter.setOnItemClickListener(SubDirItemClickListener(this@FilesFragment3))

                mCAdapter.setOnItemChildClickListener(SubDirItemChildClickListener(this@FilesFragment3))
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as VTEntity
            if (R.id.im_file_more == view.id) {
                if (isEditMode) return@setOnItemChildClickListener
                // The dialog is built for the entry's type, and its listener gets the entry
                // together with its index in vtEntities.
                clickPosition = position
                var index = vtEntities.indexOf(item)

                var dialog = activity?.let { FilesItemMoreDialog(it, item.type) }

                XPopup.Builder(activity).asCustom(dialog).show()

                dialog?.setListener(ItemMoreListener(this@FilesFragment3, item, index))

                mAdapter.notifyDataSetChanged()
            } else if (R.id.im_file_select == view.id) {
                onEntityChecked(position, item)
            }
        }
    }

    /**
     * Flips the tapped entry's check, adds it to or removes it from checkedEntities to match, then
     * refreshes the select-all icon.
     */
    private fun onEntityChecked(position: Int, item: VTEntity) {

        val isCheck = item.isCheck
        if (isCheck) {
            checkedEntities.remove(item)
        } else {
            checkedEntities.add(item)
        }
        // The tapped entry itself: position indexes the shown list, which a search filters.
        item.isCheck = !isCheck

        updateSelectAll()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Same as onEntityChecked for the open folder, but the flag is set on the vtFiles entry at
     * position, so position must index vtFiles.
     */
    fun onFileChecked(position: Int, item: VTFile) {

        val isCheck = item.isCheck
        if (isCheck) {
            checkedFiles.remove(item)
        } else {
            checkedFiles.add(item)
        }
        vtFiles.get(position).isCheck = !isCheck

        updateSelectAllFiles()
        mCAdapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Filters the live level by a case-sensitive substring of the name; an empty key matches
     * everything and restores the full list.
     */
    override fun afterTextChanged(editable: Editable?) {
        var key = editable.toString()

        if (!inSubDir) {
            // At the top level, files match by file name and folders by folder name; an entry with
            // a null name never matches.
            val result = vtEntities.filter {

                if (it.type == VTEntity.FILE) {
                    it.vtFile?.file?.name?.contains(key) ?: false
                } else {
                    it.vtDir?.name?.contains(key) ?: false
                }

            }.toMutableList()

            // While a search is active the title-more button is disabled, so menus and edit mode
            // cannot start on the filtered list.
            if (!TextUtils.isEmpty(key)) {
                requireView().findViewById<TextView>(R.id.tv_title_more).apply {
                    isEnabled = false
                }
                mAdapter.setNewData(result)
                mAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_title_more).apply {
                    isEnabled = true
                }
                // An empty key hands vtEntities itself back to the adapter and re-enables the
                // button.
                mAdapter.setNewInstance(vtEntities)
                mAdapter.notifyDataSetChanged()
            }

            result.size
        } else {
            var result = vtFiles.filter {
                // Inside a folder the name is asserted non-null, so a VTFile without a file throws
                // here.
                it.file?.name!!.contains(key)
            }.toMutableList()

            if (!TextUtils.isEmpty(key)) {
                requireView().findViewById<TextView>(R.id.tv_title_more).apply {
                    isEnabled = false
                }
                mCAdapter.setNewData(result)
                mCAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_title_more).apply {
                    isEnabled = true
                }
                mCAdapter.setNewInstance(vtFiles)
                mCAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Select-all shows as checked exactly when the counts match. For example, 3 entries with 3
     * checked gives true and 3 with 2 checked gives false. An empty list with none checked also
     * gives true.
     */
    fun updateSelectAll() {
        allSelected = vtEntities.size == checkedEntities.size

        var selectAll: Drawable? = null
        activity?.run {
            selectAll =
                ContextCompat.getDrawable(
                    this,
                    if (allSelected) R.mipmap.icon_audio_check else R.mipmap.icon_audio_uncheck
                )
        }

        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // size. With no activity, selectAll stays null and the icon is cleared.
        selectAll?.setBounds(0, 0, selectAll?.intrinsicWidth!!, selectAll?.intrinsicHeight!!)
        requireView().findViewById<TextView>(R.id.tv_select_all)
            .setCompoundDrawables(selectAll, null, null, null)
    }

    /**
     * The same rule for the open folder, comparing vtFiles with checkedFiles.
     */
    fun updateSelectAllFiles() {
        allSelected = vtFiles.size == checkedFiles.size

        var selectAll: Drawable? = null
        activity?.run {
            selectAll =
                ContextCompat.getDrawable(
                    this,
                    if (allSelected) R.mipmap.icon_audio_check else R.mipmap.icon_audio_uncheck
                )
        }

        selectAll?.setBounds(0, 0, selectAll?.intrinsicWidth!!, selectAll?.intrinsicHeight!!)
        requireView().findViewById<TextView>(R.id.tv_select_all)
            .setCompoundDrawables(selectAll, null, null, null)
    }

    /**
     * Opens FilesRenameDialog with no file or name; FilesRenameListener handles the result.
     */
    fun showRenameDialog() {

        var dialog = activity?.let { FilesRenameDialog(it, null, null) }

        dialog?.setListener(FilesRenameListener(this@FilesFragment3))

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Offers only top-level folders as targets. MoveToDirListener gets that same dirs list, the
     * file and the position, so a choice maps back through dirs.
     */
    fun showMoveToDirDialog(position: Int, file: VTFile?) {

        var dirs = ArrayList<VTEntity>()


        vtEntities.filter {
            it.type == VTEntity.DIR
        }.forEach {
            dirs.add(it)
        }

        var dialog = activity?.let { FilesMoveDialog(it, dirs) }

        dialog?.setListener(MoveToDirListener(this@FilesFragment3, dirs, file, position))

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Asks before deleting one file from the open folder; position must index vtFiles.
     */
    fun removeCDialog(position: Int, item: VTFile) {

        var dialog = activity?.let { ConfirmDialog(it) }

        dialog?.setListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm(str: String?) {
                Log.d(TAG, "onConfirm--->${vtFiles.size}")

                // The file is deleted off the main thread, while the list is updated at once, so
                // the row disappears without waiting for storage.
                GlobalScope.launch(Dispatchers.IO) {
                    FileUtils.delete(item.file)
                }
                // removeAt throws IndexOutOfBoundsException if position is past the end of
                // vtFiles.
                vtFiles?.removeAt(position)
                // The folder's own list too, so the file stays gone when the folder is reopened.
                mVTDir?.vtFiles?.remove(item)

                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                mCAdapter.notifyDataSetChanged()
            }

        })

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Asks before deleting one top-level entry; position must index vtEntities.
     */
    fun removeDialog(position: Int, item: VTEntity) {

        var dialog = activity?.let { ConfirmDialog(it) }

        dialog?.setListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm(str: String?) {
                // For a folder, each file it lists is deleted, then its directory under
                // DirRecorder's root path, named by the folder name.
                GlobalScope.launch(Dispatchers.IO) {
                    if (item.type == VTEntity.FILE) {
                        FileUtils.delete(item.vtFile.file)
                    } else {
                        item?.vtDir?.vtFiles?.forEachIndexed { index, it ->
                            FileUtils.delete(it.file)
                        }
                        // The folder goes too, even when it is empty.
                        DirRecorder.deleteDir(DirRecorder.getRootPath() + item.vtDir.name)
                    }
                }
                // The list changes immediately on the main thread, ahead of the background
                // deletion.
                vtEntities?.removeAt(position)

                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                mAdapter.notifyDataSetChanged()
            }

        })

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Opens a rename dialog prefilled from the entry's file; RenameEntityListener receives the
     * entry and the position.
     */
    fun showRenameEntityDialog(position: Int, item: VTEntity?) {
        var file = item?.vtFile?.file

        //show input dialog
        var dialog = activity?.let { RenameDialog(it, file, "重命名") }

        dialog?.setListener(RenameEntityListener(this@FilesFragment3, item, position))

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * The same for a file inside the open folder, with RenameFileListener.
     */
    fun showRenameFileDialog(position: Int, item: VTFile?) {
        var file = item?.file

        //show input dialog
        var dialog = activity?.let { RenameDialog(it, file, "重命名") }

        dialog?.setListener(RenameFileListener(this@FilesFragment3, item, position))

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Builds move targets for a file in the open folder: first a new entry for the level above,
     * then every top-level folder whose name differs from the open folder's.
     */
    fun showMoveFileDialog(position: Int, file: VTFile?) {

        val dirs = ArrayList<VTEntity>()
        var fileEntiy = VTEntity()
        var top = VTDir().apply {
            name = "上层目录"
        }
        // This first entry is not in vtEntities, and its type is not set here.
        fileEntiy.vtDir = top
        dirs.add(fileEntiy)

        //添加除了当前目录外的所有目录
        vtEntities.filter {
            // Needs mVTDir to be set, so this works only after a folder has been opened; any other
            // folder with the same name is dropped too.
            it.type == VTEntity.DIR && it.vtDir?.name != mVTDir.name
        }.forEach {
            dirs.add(it)
        }

        var dialog = activity?.let { FilesMoveDialog(it, dirs) }

        // MoveFileListener gets the same dirs list, so a chosen index maps back to these entries.
        dialog?.setListener(MoveFileListener(this@FilesFragment3, file, dirs, position))

        XPopup.Builder(activity).asCustom(dialog).show()
    }

    /**
     * Starts VoiceWordsActivity with the file under intent_file and its index under
     * intent_position.
     */
    fun openVoiceWords(file: VTFile, position: Int) {

        Bundle().apply {
            putSerializable("intent_file", file)
            putInt("intent_position", position)
            openActivity(VoiceWordsActivity::class.java, this)
        }
    }

    /**
     * Handles the header and bottom-bar buttons; select-all and delete branch on inSubDir.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.im_back -> {
                inSubDir = false
                // The folder's checks and select-all stay behind with it.
                checkedFiles.clear()
                allSelected = false
                // setupList puts the top level back with a new mAdapter; checkedEntities is kept.
                setupList()
            }
            R.id.tv_title_more -> {
                val checkStr = requireView().findViewById<TextView>(R.id.tv_title_more).text.toString()

                // The button's text decides the action: any text other than 取消 opens the more
                // menu, and that text ends edit mode.
                if (checkStr.trim().toString() != "取消") {

                    // The menu is told the level: 1 inside a folder and 0 at the top.
                    var dialog = activity?.let { FilesMoreDialog(it, if (inSubDir) 1 else 0) }

                    dialog?.setListener(MoreListener(this@FilesFragment3))

                    XPopup.Builder(activity)
                        .hasShadowBg(false)
                        .popupPosition(PopupPosition.Left) //手动指定位置
                        .offsetX(20)
                        .offsetY(30)
                        .atView(requireView().findViewById<TextView>(R.id.tv_title_more))
                        .asCustom(dialog)
                        .show()
                } else {
                    // Ending edit mode clears the text, restores the more icon, hides the delete
                    // bar and clears the status and check of every entry, at the top level only.
                    isEditMode = false

                    requireView().findViewById<TextView>(R.id.tv_title_more).text = ""
                    requireView().findViewById<TextView>(R.id.tv_title_more)
                        .setBackgroundResource(R.mipmap.icon_files_more)
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).visibility = View.GONE

                    vtEntities.forEach {
                        it.isStatus = false
                        it.isCheck = false
                    }

                    checkedEntities.clear()

                    mAdapter.notifyDataSetChanged()

                }
            }
            // Toggles all of vtEntities, not only the entries a search shows. For example, with 3
            // entries and none checked, all become checked, checkedEntities holds 3, and
            // allSelected ends up true.
            R.id.tv_select_all -> {
                if (!inSubDir) {
                    vtEntities?.forEach {
                        it.isCheck = !allSelected
                    }
                    if (allSelected) {
                        checkedEntities.removeAll(vtEntities)
                    } else {
                        checkedEntities.clear()
                        checkedEntities.addAll(vtEntities)
                    }
                    // The flip is then overwritten by updateSelectAll, which recomputes
                    // allSelected from the sizes.
                    allSelected = !allSelected
                    updateSelectAll()
                    mAdapter.notifyDataSetChanged()
                } else {
                    // The same toggle for the open folder's files.
                    vtFiles?.forEach {
                        it.isCheck = !allSelected
                    }
                    if (allSelected) {
                        checkedFiles.removeAll(vtFiles)
                    } else {
                        checkedFiles.clear()
                        checkedFiles.addAll(vtFiles)
                    }
                    allSelected = !allSelected
                    updateSelectAllFiles()
                    mCAdapter.notifyDataSetChanged()
                }

            }
            // Delete needs at least one check. Here files and folders are deleted on the main
            // thread, unlike in the confirm dialogs.
            R.id.tv_del -> {
                if (!inSubDir) {
                    if (checkedEntities.size < 1) {
                        Toast.makeText(activity, "请选择要删除的文件", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    checkedEntities?.forEach {
                        // A folder entry is deleted through DirRecorder by the root path plus its
                        // name.
                        if (it.type == VTEntity.FILE) FileUtils.delete(it.vtFile.file)
                        else DirRecorder.deleteDir(DirRecorder.getRootPath() + it.vtDir.name)
                    }
                    vtEntities.removeAll(checkedEntities)
                    checkedEntities.clear()
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()

                    // Once the list is empty, edit mode ends with the same interface reset as the
                    // cancel button; the checks were already cleared above.
                    if (vtEntities.size < 1) {
                        requireView().findViewById<TextView>(R.id.tv_title_more).text = ""
                        requireView().findViewById<TextView>(R.id.tv_title_more)
                            .setBackgroundResource(R.mipmap.icon_files_more)
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).visibility = View.GONE

                        isEditMode = false
                    }

                    mAdapter.notifyDataSetChanged()
                } else {
                    if (checkedFiles.size < 1) {
                        Toast.makeText(activity, "请选择要删除的文件", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    checkedFiles?.forEach {
                        FileUtils.delete(it.file)
                    }
                    // removeAll drops every vtFiles entry equal to a checked file.
                    vtFiles.removeAll(checkedFiles)
                    checkedFiles.clear()
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()

                    // An emptied folder ends edit mode the same way.
                    if (vtFiles.size < 1) {
                        requireView().findViewById<TextView>(R.id.tv_title_more).text = ""
                        requireView().findViewById<TextView>(R.id.tv_title_more)
                            .setBackgroundResource(R.mipmap.icon_files_more)
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).visibility = View.GONE

                        isEditMode = false
                    }

                    mCAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
