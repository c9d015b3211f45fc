/*
 * Shows the app's list of VTFile entries and lets the user search, select, delete, rename, sort,
 * open and import audio into it. `files` is the one list shared by the adapter, the selection code
 * and the sort classes, and `selectedFiles` holds the checked subset of it. Changes go through
 * updateFiles, which saves through FileRepository and then publishes to vtFilesVm.files; that
 * observer reloads `files` from the repository. fileAdapter and fileResultReceiver are lateinit
 * and set in initView, so initView must run before any method that touches them. A broadcast for
 * the result-file action makes FileResultReceiver call mergePendingFiles.
 */
package com.renmerio.vttools.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseFragment
import com.renmerio.vttools.ext.SearchTextWatcher
import com.renmerio.vttools.ui.VoiceWordsActivity
import com.renmerio.vttools.ui.adapter.FileFragmentAdapter
import app.media.MediaFiles
import com.renmerio.vttools.view.ConfirmDialog
import com.renmerio.vttools.view.FilesMoreDialog
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.FilesSortDialog
import com.lxj.xpopup.enums.PopupPosition
import com.misatia.scommon.SConfig
import common.data.FileRepository
import com.misatia.scommon.entity.VTFile
import app.ui.events.files.FilesDeleteListener
import app.ui.events.files.FilesItemChildClickListener
import app.ui.events.files.FilesItemClickListener
import app.ui.events.files.FilesMoreListener
import app.ui.events.files.FilesRefreshListener
import app.ui.events.files.FilesRenameListener
import com.blankj.utilcode.util.FileUtils
import com.lxj.xpopup.core.PopupInfo
import java.io.File
import java.util.ArrayList

class FilesFragment : BaseFragment(), View.OnClickListener {
    /**
     * The backing list that initView hands to the adapter. Sorting, deleting and importing change
     * it in place, and the adapter shows those changes after notifyDataSetChanged; while a search
     * is active, the adapter shows a filtered copy instead.
     */
    val files: ArrayList<VTFile> = arrayListOf()
    /**
     * Checked entries, kept in step with each entry's isCheck by toggleFileCheck and the
     * select-all button; the delete button removes exactly these.
     */
    val selectedFiles = ArrayList<VTFile>()
    lateinit var fileAdapter: FileFragmentAdapter
    /**
     * Read by the search watcher and the loading observer to decide whether the selection must be
     * reset; resetSelection clears it.
     */
    var isSelectMode = false
    var isSearching = false
    /**
     * Recomputed from sizes by updateSelectAllState, so the flip in the select-all branch only
     * briefly decides it.
     */
    private var isAllSelected = false
    private lateinit var emptyView: View
    private lateinit var pickAudioLauncher: ActivityResultLauncher<Intent>
    /**
     * Registered in initView and unregistered in onDestroyView, so the two calls stay paired with
     * the view's life.
     */
    private lateinit var fileResultReceiver: BroadcastReceiver
    override fun releaseViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_files
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity Result launchers must be registered while the fragment is being created, which
        // is why this sits in onCreate rather than in openAudioPicker.
        pickAudioLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) run {
                val uri: Uri? = result.data?.data
                // Only the DATA column is read. A null or missing value there means the picked item
                // has no file path, and the import is refused.
                val proj = arrayOf(MediaStore.Audio.Media.DATA)
                val cursor: Cursor? =
                    requireActivity().contentResolver.query(uri!!, proj, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    // A document URI may lack the DATA column; that too means no file path.
                    val columnIndex: Int = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val dataPath: String? = if (columnIndex < 0) null else cursor.getString(columnIndex)
                    if (dataPath == null) {
                        Toast.makeText(activity,"文件类型不匹配",Toast.LENGTH_SHORT).show()
                        cursor.close()
                        return@run
                    }
                    // Copy the picked audio into the app directory; the user's original stays
                    val file = File(dataPath)
                    // For example, at time 1700000000000 this gives appDirectory +
                    // "导入音频_1700000000000." + the extension. The millisecond stamp keeps each import's
                    // name distinct.
                    val newPath =  MediaFiles.getAppDirectory() + "导入音频_" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(file)
                    val newFile = File(newPath)
                    FileUtils.copy(file, newFile)
                    // The import goes at index 0 so it tops the list, and it is flagged isResult;
                    // updateFiles then saves and publishes the new list.
                    files.add(0, VTFile().also {
                        it.file = newFile
                        it.isResult = true
                    })
                    updateFiles(files)
                    cursor.close()

                } else {
                    cursor?.close()
                    Toast.makeText(activity,"文件异常",Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered with this view goes with it.
        activity?.unregisterReceiver(fileResultReceiver)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title)?.apply {
            text = "文件库"
        }
        requireView().findViewById<TextView>(R.id.tv_title_more)?.apply {
            visibility = View.VISIBLE
        }

        // The adapter gets this same `files` instance, not a copy, which is why in-place edits
        // elsewhere only need a notify.
        fileAdapter = FileFragmentAdapter(files)
        requireView().findViewById<RecyclerView>(R.id.recycle)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = fileAdapter
        }
        // The RecyclerView is passed only for layout params; attachToRoot is false because the
        // adapter places the empty view itself.
        emptyView = layoutInflater.inflate(
            R.layout.layout_empty,
            requireView().findViewById(R.id.recycle),
            false
        )
        fileAdapter.setEmptyView(emptyView)
        fileAdapter.setOnItemClickListener(
            FilesItemClickListener(
                this
            )
        )
        fileAdapter.setOnItemChildClickListener(FilesItemChildClickListener(this))
        // A null or empty stored list leaves `files` as it is. Otherwise the stored entries
        // replace it and are published, and the observer reloads them.
        val stored = FileRepository.loadFiles()
        if (stored != null && stored.size > 0) {
            files.clear()
            files.addAll(stored)
            fileAdapter.notifyDataSetChanged()
            updateFiles(stored)
        }
        // All three buttons share onClick, which tells them apart by view id.
        arrayOf(
            requireView().findViewById<TextView>(R.id.tv_title_more),
            requireView().findViewById<TextView>(R.id.tv_select_all),
            requireView().findViewById<TextView>(R.id.tv_del)
        ).forEach { it?.setOnClickListener(this) }

        // Typing ends selection mode first. A non-empty keyword shows only entries whose file name
        // contains it, case-sensitively, so "ab" matches "lab.mp3" but not "AB.mp3". An empty
        // keyword puts the full `files` list back.
        requireView().findViewById<EditText>(R.id.et_search)
            .addTextChangedListener(SearchTextWatcher { keyword ->
                if (isSelectMode) {
                    isSelectMode = false
                    resetSelection()
                }
                val data = mutableListOf<VTFile>()

                if (!TextUtils.isEmpty(keyword)) {
                    files.filter { it.file.name!!.contains(keyword) }.forEach { data.add(it) }
                    isSearching = true
                    // The more button is hidden and disabled during a search, so sorting and
                    // selection can't act on the filtered view.
                    requireView().findViewById<TextView>(R.id.tv_title_more).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_title_more).visibility =
                        View.INVISIBLE
                    fileAdapter.setNewData(data)
                    fileAdapter.notifyDataSetChanged()

                } else {
                    data.clear()
                    isSearching = false
                    requireView().findViewById<TextView>(R.id.tv_title_more).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_title_more).isEnabled = true
                    fileAdapter.setNewInstance(files)
                    fileAdapter.notifyDataSetChanged()
                }


            })
        // The filter's action contains "action_result_file", so the contains check in
        // FileResultReceiver accepts it.
        fileResultReceiver = FileResultReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_broadcastaction_result_file")
        activity?.registerReceiver(fileResultReceiver, intentFilter)

        // The published value is ignored and the list is reloaded from FileRepository. This is
        // sound because updateFiles and mergePendingFiles save before they publish.
        vtFilesVm?.files?.observe(this) {
            files.clear()
            FileRepository.loadFiles()?.let { files.addAll(it) }
            fileAdapter.setNewInstance(files)
            fileAdapter.notifyDataSetChanged()
        }
        // When loading turns false during selection mode, the selection is cleared.
        vtFilesVm?.loading?.observe(this) {
            if (!it) {
                if (isSelectMode) {
                    resetSelection()
                }
            }
        }
    }

    /**
     * Saving comes before setting the LiveData value so that the observer's reload reads this
     * list; the value must be set from the main thread.
     */
    fun updateFiles(files: ArrayList<VTFile>) {
        FileRepository.saveFiles(files)
        vtFilesVm?.files?.value = files
        requireView().findViewById<TextView>(R.id.tv_title_more).isEnabled = true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_title_more -> {
                val text = requireView().findViewById<TextView>(R.id.tv_title_more).text.toString()
                // The title button's text decides the branch: 取消 ends selection mode, and any
                // other text opens the more menu.
                if ("取消" == text.trim()) {
                    isSelectMode = false
                    resetSelection()
                } else {
                    val filesMoreDialog =
                        activity?.let { FilesMoreDialog(it, 1) }
                    filesMoreDialog?.setListener(
                        FilesMoreListener(
                            this
                        )
                    )
                    // The menu pops up to the left of the title button, offset 20 by 30, with no
                    // shadow behind it.
                    filesMoreDialog!!.popupInfo = PopupInfo().apply {
                        hasShadowBg = false
                        popupPosition = PopupPosition.Left
                        offsetX = 20
                        offsetY = 30
                        atView = requireView().findViewById(R.id.tv_title_more)
                    }
                    filesMoreDialog.show()
                }
            }

            // Every entry gets the opposite of isAllSelected. For example, with 3 files and none
            // selected, all are checked, selectedFiles holds 3, and updateSelectAllState finds 3
            // == 3 and sets true; a second tap unchecks all and empties the selection.
            R.id.tv_select_all -> {
                files.forEach {
                    it.isCheck = !isAllSelected
                }
                if (isAllSelected) {
                    selectedFiles.removeAll(files)
                } else {
                    selectedFiles.clear()
                    selectedFiles.addAll(files)
                }
                isAllSelected = !isAllSelected
                updateSelectAllState()
                fileAdapter.notifyDataSetChanged()
            }

            R.id.tv_del -> {
                // With nothing selected, only a toast shows and no file is touched.
                if (selectedFiles.size < 1) {
                    Toast.makeText(activity, "请选择要删除的文件", Toast.LENGTH_SHORT).show()
                    return
                }

                // Each selected entry is deleted, then is removed from `files`. The selection is
                // cleared before the list is saved.
                for (file in selectedFiles) {
                    FileUtils.delete(file.file)
                }
                files.removeAll(selectedFiles)
                selectedFiles.clear()
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                // Once the list is empty, the title button goes back to the more icon and the
                // delete bar is hidden; otherwise the selection-mode UI stays up.
                if (files.size < 1) {
                    requireView().findViewById<TextView>(R.id.tv_title_more).text = ""
                    requireView().findViewById<TextView>(R.id.tv_title_more).setBackgroundResource(
                        R.mipmap.icon_files_more
                    )
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).visibility =
                        View.GONE
                }
                updateFiles(files)

            }
        }
    }

    /**
     * The chosen type reaches SortDialogListener, which sorts `files` off the main thread.
     */
    fun showSortDialog() {
        val filesSortDialog = activity?.let { FilesSortDialog(it) }
        filesSortDialog?.setListener(SortDialogListener(this))
        filesSortDialog!!.popupInfo = PopupInfo()
        filesSortDialog.show()
    }

    fun updateSelectAllState() {
        // Counts are compared, not contents, so an empty list with an empty selection counts as
        // all selected.
        isAllSelected = files.size == selectedFiles.size
        val drawable = (activity?.let {
            ContextCompat.getDrawable(
                it,
                if (isAllSelected) R.mipmap.icon_audio_check else R.mipmap.icon_audio_uncheck
            )
        })
        // setCompoundDrawables draws nothing useful unless bounds are set, so the intrinsic size
        // is applied first.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        requireView().findViewById<TextView>(R.id.tv_select_all)
            .setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Clears isStatus and isCheck on every entry, empties the selection and leaves selection mode.
     * It then saves through updateFiles, so the cleared flags are stored too.
     */
    fun resetSelection() {
        requireView().findViewById<TextView>(R.id.tv_title_more).text = ""
        requireView().findViewById<TextView>(R.id.tv_title_more).setBackgroundResource(
            R.mipmap.icon_files_more
        )
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).visibility = View.GONE
        files.forEach {
            it.isStatus = false
            it.isCheck = false
        }
        selectedFiles.clear()
        requireView().findViewById<TextView>(R.id.tv_title_more).isEnabled = true
        isSelectMode = false
        updateSelectAllState()
        updateFiles(files)
    }

    /**
     * Whether to add or remove follows the entry's current isCheck. The flag is then flipped on
     * files[position], so position must index that same entry in `files`.
     */
    fun toggleFileCheck(position: Int, file: VTFile) {
        val isCheck = file.isCheck
        if (isCheck) {
            selectedFiles.remove(file)
        } else {
            selectedFiles.add(file)
        }
        files[position].isCheck = !isCheck
        updateSelectAllState()
        fileAdapter.notifyDataSetChanged()
    }

    fun showConfirmDelete(position: Int, file: File) {
        val confirmDialog = activity?.let { ConfirmDialog(it) }
        confirmDialog?.setListener(
            FilesDeleteListener(
                this, file, position
            )
        )
        confirmDialog!!.popupInfo = PopupInfo()
        confirmDialog.show()
    }

    fun showRenameDialog(position: Int, file: VTFile) {
        val filesRenameDialog =
            activity?.let { FilesRenameDialog(it, file.file,"重命名") }
        filesRenameDialog?.setListener(
            FilesRenameListener(
                this,
                file,
                position
            )
        )
        filesRenameDialog!!.popupInfo = PopupInfo()
        filesRenameDialog.show()
    }

    /**
     * Prepends the pending result files to the stored list and publishes the merged list.
     */
    fun mergePendingFiles() {
        // With nothing pending, nothing happens. Pending entries go ahead of the stored ones in
        // their own order, so pending [r1, r2] over stored [a, b] gives [r1, r2, a, b]. The
        // pending list is cleared only after it has been saved.
        if (SConfig.resultFiles.size > 0) {
            var data = SConfig.resultFiles
            val dataCache = FileRepository.loadFiles()
            if (dataCache != null && dataCache.size > 0) {
                dataCache.addAll(0,data)
                data = dataCache
            }
            FileRepository.saveFiles(data)
            vtFilesVm?.files?.value = data
            SConfig.resultFiles.clear()
        }
    }

    /**
     * Asks any app for an openable audio item; the launcher registered in onCreate handles the
     * result.
     */
    fun openAudioPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "audio/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        pickAudioLauncher.launch(intent)
    }

    /**
     * With no file and no title, the rename dialog serves to create a new entry, and
     * FilesRefreshListener handles its result.
     */
    fun showNewFileDialog() {
        val filesRenameDialog = activity?.let { FilesRenameDialog(it, null,null) }
        filesRenameDialog?.setListener(
            FilesRefreshListener(this)
        )
        filesRenameDialog!!.popupInfo = PopupInfo()
        filesRenameDialog.show()
    }

    /**
     * VoiceWordsActivity receives the entry, serialized under "intent_file", and its list position
     * under "intent_position".
     */
    fun openWordsPage(vtFile: VTFile, position: Int) {
        val bundle = Bundle()
        bundle.putSerializable("intent_file", vtFile)
        bundle.putInt("intent_position", position)
        launchActivity(VoiceWordsActivity::class.java, bundle)
    }

}
