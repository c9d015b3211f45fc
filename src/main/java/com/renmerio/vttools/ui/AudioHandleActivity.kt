/*
 * Lists audio files found by a ScanUtil scan and runs one FFmpeg job on them, a concat merge or a
 * format conversion, with the mode read from the intent_type extra in initView. Scan callbacks
 * append to the shared files list on the main thread, and the adapter is refreshed when the scan
 * completes. mergePaths and actionType are public and convertFormat takes the activity as an
 * argument, so they are driven from outside this class. Merging runs a synchronous ffmpeg command
 * from onClick. Conversion subscribes a ConvertSubscriber that drives the loading view and, on
 * finish, records outPath in FileRepository and closes the activity.
 */
package com.renmerio.vttools.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.util.ConnectionChecker
import common.data.FileRepository
import app.media.FfmpegCommands
import app.media.SFileUtils
import app.media.SaveUtil
import shared.tools.app.widget.PermissionRequestBuilder
import app.ui.callback.AudioPermissionCallback
import app.ui.callback.ItemChildClickCallback
import app.ui.callback.ItemClickCallback
import app.ui.callback.PermissionGrantedCallback

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.ui.adapter.AudioHandleAdapter
import com.renmerio.vttools.utils.ScanUtil
import com.renmerio.vttools.view.CircleProgressView
import com.renmerio.vttools.view.SelectAudioView
import com.misatia.scommon.entity.VTFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import com.blankj.utilcode.util.FileUtils
import org.apache.commons.io.FilenameUtils

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class AudioHandleActivity : BaseActivity(), View.OnClickListener {

    /**
     * A CopyOnWriteArrayList shared with the adapter, which is built on this same instance, so it
     * is cleared and appended to in place and never replaced.
     */
    private val files = CopyOnWriteArrayList<VTFile>()
    private lateinit var adapter: AudioHandleAdapter
    private lateinit var emptyView: View

    /**
     * Set by convertFormat or the merge click before a job runs, and read by
     * ConvertSubscriber.onFinish to record the result; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var outPath: String
    /**
     * Cleared on every tab change; its size drives updateMergeButton.
     */
    val mergePaths = ArrayList<String>()
    private var subscription: ConvertSubscriber? = null
    private var scanUtil: ScanUtil? = null
    private lateinit var actionStr: String
    /**
     * Counts files added during the current scan. initScanFile starts a scan only when it is zero,
     * and onStart and scanComplete reset it.
     */
    private var scanCount = 0
    /**
     * Falls back to 7 when the intent has no intent_type; only 6 makes the merge button visible.
     */
    var actionType = 7
    override fun getLayoutId(): Int {
        return R.layout.activity_audio_handle
    }

    override fun initView() {
        actionType = intent.getIntExtra("intent_type", 7)
        findViewById<TextView>(R.id.tv_title)?.text = when(actionType){
            6 -> "音频合并"
            7 -> "音频剪裁"
            8 -> "音频分割"
            9 -> "音频格式转换"
            else -> "音频处理"
        }
        // actionStr is stored on every VTFile the scan produces.
        actionStr = when (actionType) {
            6 -> {
                findViewById<TextView>(R.id.tvMerge).visibility = View.VISIBLE
                "合并"
            }
            7 -> "去剪裁"
            8 -> "去分割"
            9 -> "格式转换"
            else -> "音频处理"
        }
        val selectView = findViewById<SelectAudioView>(R.id.selectView)
        val audioListView = findViewById<RecyclerView>(R.id.recycle)
        selectView.setTabSelectListener(object :SelectAudioView.TabSelectListener{
            override fun onTabSelected(select: Int) {
                initScanFile(select)
            }
        })
        selectView.setRecycleView(audioListView)
        val imBack = findViewById<ImageView>(R.id.im_back)
        val views = arrayOf<View>(imBack, findViewById<TextView>(R.id.tvMerge))
        for (v in views) {
            v.setOnClickListener(this)
        }
        adapter = AudioHandleAdapter(files)
        findViewById<RecyclerView>(R.id.recycle)?.apply {
            layoutManager = LinearLayoutManager(this@AudioHandleActivity)
            adapter = this@AudioHandleActivity.adapter
        }
        // The RecyclerView is passed as parent with attachToRoot false, so the view gets layout
        // params without being added; it is shown only after a scan finds nothing.
        emptyView = layoutInflater.inflate(R.layout.layout_empty, findViewById<RecyclerView>(R.id.recycle), false)
        adapter.setOnItemClickListener(ItemClickCallback(this))
        adapter.setOnItemChildClickListener(ItemChildClickCallback(this))
        // Storage read and write permissions are requested on start, and both the granted and
        // denied callbacks receive this activity.
        AndPermission.with(this).runtime()
                .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                .rationale(PermissionRequestBuilder())
                .onGranted(PermissionGrantedCallback(this))
                .onDenied(AudioPermissionCallback(this)).start()
    }

    /**
     * Enabled only with two or more paths: size 1 shows the count but stays disabled, and size 0
     * shows the plain label.
     */
    fun updateMergeButton(){
        if(mergePaths.size>1){
            findViewById<TextView>(R.id.tvMerge).isEnabled=true;
            findViewById<TextView>(R.id.tvMerge).setText("开始合并(${mergePaths.size})")
        }else{
            findViewById<TextView>(R.id.tvMerge).isEnabled=false;
            if(mergePaths.size>0){
                findViewById<TextView>(R.id.tvMerge).setText("开始合并(${mergePaths.size})")
            }else{
                findViewById<TextView>(R.id.tvMerge).setText("开始合并")
            }
        }
    }

    /**
     * The tab index from SelectAudioView: 2 scans the app path, and every other value scans the
     * default root.
     */
    private fun initScanFile(tab: Int) {
        mergePaths.clear()
        updateMergeButton()
        var root: String = ScanUtil.defaultRoot()
        when (tab) {
            1 -> root = ScanUtil.defaultRoot()
            2 -> root = SFileUtils.getAppPath()
        }
        // A tab change while scanCount is above zero starts no new scan.
        if(scanCount == 0){
            val actionFilter = ScanUtil.defaultFilter
            scanUtil = ScanUtil(root).apply {
                filter = actionFilter
                listener = object : ScanUtil.ScanListener {
                    override fun onStart() {
                        files.clear()
                        scanCount = 0
                        showLoadingDialog("文件搜索中...")
                    }

                    override fun scanningCallBack(file: File) {
                        // The VTFile is built on the main thread, so files and scanCount change on
                        // the same thread the adapter uses.
                        GlobalScope.launch(Dispatchers.Main) {
                            val vtFile = VTFile()
                            vtFile.setFile(file)
                            vtFile.action = actionStr
                            files.add(vtFile)
                            scanCount++
                        }
                    }

                    override fun scanComplete(duration: Long) {
                        GlobalScope.launch(Dispatchers.Main) {
                            scanCount = 0
                            dismissDialogDelayed()
                            val size = files.size
                            // The empty view is set only when nothing was found;
                            // notifyDataSetChanged then shows every collected file at once.
                            if (size < 1) {
                                adapter.setEmptyView(emptyView)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            scanUtil?.start()
        }
    }

    companion object{
        /**
         * 转成指定格式
         */
        fun convertFormat(act: AudioHandleActivity, outExt: String, bundle: Bundle) {
            // intent_path must be present, or the !! throws.
            val path = bundle.getString("intent_path")!!
            val ext = FilenameUtils.getExtension(File(path).name)
            // The comparison is case-sensitive: an outExt of mp3 against a.MP3 still converts.
            if(outExt == ext){
                act.showToast("格式相同，无需转换")
            }else{
                // A path containing a space is replaced by what ConnectionChecker.copyToSafePath
                // returns before it goes into the command.
                val fixedPath =  if(path.contains(" ")){
                    ConnectionChecker.copyToSafePath(path)
                }else{
                    path
                }
                act.outPath = SaveUtil.getSavePath("格式转换", ".$outExt")
                val command = FfmpegCommands.extractAudioCommand(fixedPath,act.outPath)
                // When extractAudioCommand returns null, nothing runs and no message is shown.
                if (command != null) {
                    act.findViewById<RelativeLayout>(R.id.rl_loadingView)?.visibility = View.VISIBLE
                    act.subscription = AudioHandleActivity.ConvertSubscriber(act)
                    // The subscriber is stored so that onDestroy can dispose it.
                    RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(act.subscription)
                }
            }
        }
        private fun hideLoading(activity: AudioHandleActivity) {
            activity.findViewById<RelativeLayout>(R.id.rl_loadingView)?.visibility = View.GONE
        }
    }



    override fun onClick(v: View?) {
        when(v?.id){
            R.id.im_back->{
                finish()
            }
            R.id.tvMerge ->{
                // The output keeps the first selected file's extension. mergePaths must not be
                // empty here, and the button is enabled only with two or more entries.
                val ext = FileUtils.getFileExtension(mergePaths[0])
                // The fold builds concat:x.mp3|y.mp3| from x.mp3 and y.mp3, and the take below
                // drops the trailing bar to give concat:x.mp3|y.mp3.
                val concatPath = mergePaths.fold("concat:") { acc, file ->
                    "$acc${if (file.contains(" ")) ConnectionChecker.copyToSafePath(file) else file}|"
                }
                val inPath = concatPath.take(concatPath.length - 1)
                outPath = SaveUtil.getSavePath("音频合并", ".$ext")
                // One argument each, so a space inside a path stays in its argument.
                val command = arrayOf("ffmpeg", "-y", "-i", inPath, "-acodec", "copy", outPath)
                // A failed run records nothing.
                if (RxFFmpegInvoke.getInstance().runCommand(command, null) != 0) {
                    showToast("合并失败")
                } else {
                    showToast("已保存到文件库")
                    // The merged file is registered with isResult set, the same way
                    // ConvertSubscriber.onFinish registers a conversion.
                    FileRepository.addFiles(VTFile().apply {
                        file = File(outPath)
                        isResult = true
                    })
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three steps share one try, so an exception from stop or exit skips the later steps
        // and is swallowed.
        try {
            scanUtil?.stop()
            RxFFmpegInvoke.getInstance().exit()
            subscription?.dispose()
        } catch (e: Exception) {
        }
    }

    /**
     * Holds the activity weakly so a running FFmpeg job does not keep a destroyed activity alive;
     * each callback does nothing once the reference is cleared.
     */
    private class ConvertSubscriber(act: AudioHandleActivity) : RxFFmpegSubscriber() {
        private var activityRef: WeakReference<AudioHandleActivity>? = WeakReference(act)
        override fun onCancel() {
            activityRef?.get()?.let {
                hideLoading(it)
            }
        }

        override fun onError(message: String?) {
            activityRef?.get()?.let {
                hideLoading(it)
                it.showToast("转换失败：$message")
            }
        }

        override fun onFinish() {
            activityRef?.get()?.let {
                hideLoading(it)
                Toast.makeText(it, "已保存到文件库", Toast.LENGTH_SHORT).show()
                FileRepository.addFiles(VTFile().apply {
                    file = File(it.outPath)
                    isResult = true
                })
                it.finish()
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            activityRef?.get()?.let {
                // Progress at or below zero is shown as 1, so -1 becomes 1 while 42 stays 42.
                it.findViewById<CircleProgressView>(R.id.show_loading_img)?.progress = if (progress <= 0) 1 else progress
            }
        }
    }

}
