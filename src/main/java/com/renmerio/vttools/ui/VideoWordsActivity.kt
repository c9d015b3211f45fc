/*
 * Extracts the audio track of the video given in the intent into a temporary mp3 with ffmpeg, then
 * branches on the intent type. Type 3 plays the mp3 locally and offers saving it; any other type
 * uploads the mp3 as multipart form data and shows the returned text for copying, sharing or
 * export. ConvertSubscriber reacts to the ffmpeg run, and the companion functions take the
 * activity explicitly to write results into it. audioPath, uploadFilePath, audioUrl and keepFile
 * are the state shared across these steps, and onDestroy stops any running conversion and deletes
 * the temp mp3 unless keepFile is set.
 */
package com.renmerio.vttools.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.VoiceWordsResp
import com.renmerio.vttools.view.FilesRenameDialog
import com.lxj.xpopup.XPopup
import com.misatia.scommon.entity.VTFile
import com.yanzhenjie.permission.AndPermission

import app.tools.core.ui.PermissionDeniedCallback
import app.tools.core.ui.UploadErrorCallback
import app.tools.core.ui.UploadSuccessCallback
import app.ui.callback.VideoExportCallback
import app.ui.callback.VideoSaveCallback
import app.media.DownloadUtils
import app.media.FfmpegCommands
import app.media.MediaFiles
import app.net.ApiService
import shared.tools.app.widget.PermissionRequestBuilder
import common.util.ConnectionChecker
import common.data.FileRepository

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_video_words.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class VideoWordsActivity : BaseActivity(), View.OnClickListener{
    /**
     * Set from the "intent_path" extra in initView; it is lateinit, so nothing may read it before
     * initView runs.
     */
    private lateinit var mInputVideoPath: String//视频路径
    private var audioPath: String? = null //提取的音频文件路径
    /**
     * Checked in onDestroy; while it stays false, the temp mp3 at audioPath is deleted when the
     * page closes.
     */
    var keepFile: Boolean = false//为true时退出Activity不删除提取的音频文件
    private var uploadFilePath: String? = null//等待上传的文件路径
    var audioUrl: String? = null//音频在线地址
    /**
     * Defaults to 3 when the extra is absent; 3 selects audio-only mode, and any other value
     * selects the upload-and-text mode.
     */
    private var inputType: Int = 0
    /**
     * Kept so that onDestroy can dispose an ffmpeg run that has not finished.
     */
    private var convertSubscriber: ConvertSubscriber? = null
    override fun getLayoutId() = R.layout.activity_video_words

    override fun initView() {
        tv_title?.text = "视频提取文字"
        // The !! throws when the intent carries no "intent_path" extra.
        mInputVideoPath = intent.getStringExtra("intent_path")!!
        inputType = intent.getIntExtra("intent_type", 3)
        // Example: with no "intent_type" extra, inputType is 3, so the save button and middle area
        // show, the result text is hidden and the title becomes "视频提取音频".
        if (3 == inputType) {
            ll_bottom?.visibility = View.INVISIBLE
            ll_middle?.visibility = View.VISIBLE
            tv_save?.visibility = View.VISIBLE
            et_result?.visibility = View.GONE
            tv_title?.text = "视频提取音频"
        } else {
            ll_middle?.visibility = View.GONE
            ll_bottom?.visibility = View.VISIBLE
            tv_save?.visibility = View.GONE
            et_result?.visibility = View.VISIBLE
        }
        //路径含空格时先处理路径再交给ffmpeg
        if (mInputVideoPath.contains(" ")) mInputVideoPath = ConnectionChecker.copyToSafePath(mInputVideoPath)
        audioPath = DownloadUtils.getTempFilePath("视频提取音频", ".mp3")
        // When no command is built, nothing runs and ConvertSubscriber never fires, so neither
        // playback nor upload follows.
        val cmd: Array<String>? = FfmpegCommands.extractAudioCommand(mInputVideoPath, audioPath!!)
        if (cmd != null) {
            rl_loadingView?.visibility = View.VISIBLE
            convertSubscriber = ConvertSubscriber(this)
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(convertSubscriber)
        }
        // Every listed view shares this activity as its listener, and onClick tells them apart by
        // view id.
        arrayOf(im_back, tv_save, tv_copy, tv_share, tv_export)
            .forEach { v -> v.setOnClickListener(this) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.im_back -> finish()
            R.id.tv_save -> {
                // The visible loading overlay serves as the "still converting" flag, so saving is
                // refused until hideLoading has run.
                val converting = rl_loadingView != null && rl_loadingView.visibility == View.VISIBLE
                if (!converting && ConnectionChecker.canProceed(this)) {
                    val file = File(audioPath)
                    val dialog = FilesRenameDialog(
                        this,
                        file,
                        "保存文件"
                    )
                    dialog.setListener(VideoSaveCallback(this, file))
                    XPopup.Builder(this).asCustom(dialog).show()
                }
            }
            R.id.tv_copy -> {
                if (ConnectionChecker.canProceed(this)) {
                    val cm =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = et_result?.text.toString()
                    showToast("已成功复制到剪切板")
                }
            }
            R.id.tv_share -> {
                // The text is trimmed first, so a result holding only whitespace counts as empty
                // and only shows the toast.
                val sourceText = et_result?.text.toString().trim()
                if (TextUtils.isEmpty(sourceText)) {
                    showToast("没有可分享的文字")
                } else if (ConnectionChecker.canProceed(this)) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sourceText)
                    startActivity(Intent.createChooser(shareIntent, "文字分享到"))
                }
            }
            R.id.tv_export -> {
                if (ConnectionChecker.canProceed(this)) {
                    // Export starts only after WRITE_EXTERNAL_STORAGE is granted; a denial goes to
                    // PermissionDeniedCallback instead.
                    AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationale(PermissionRequestBuilder())
                        .onGranted(VideoExportCallback(this))
                        .onDenied(PermissionDeniedCallback(this)).start()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A conversion still running reports to no one.
        convertSubscriber?.dispose()
        voicePlayView?.player?.release()
        try {
            // Exceptions are swallowed so that a failed delete does not interrupt teardown.
            if (!keepFile && audioPath != null) MediaFiles.deleteRecursively(audioPath!!)
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * 显示音频转文字的结果
         */
        fun applyVoiceResult(activity: VideoWordsActivity, resp: VoiceWordsResp) {
            // The text fills the editor and the url is kept in audioUrl, but playback uses the
            // local uploadFilePath.
            activity.et_result?.setText(resp.data.content)
            activity.audioUrl = resp.data.url
            activity.voicePlayView?.play(activity, activity.uploadFilePath)
        }

        /**
         * 保存结果文件及文字并关闭页面
         */
        fun saveResultFile(activity: VideoWordsActivity, result: File) {
            // Stores the result file with its trimmed text as a result entry, then finishes;
            // onDestroy then deletes audioPath unless keepFile was set.
            val file = VTFile()
            file.isResult = true
            file.file = result
            file.resultStr = activity.et_result?.text.toString().trim()
            FileRepository.addFiles(file)
            activity.finish()
        }

        fun hideLoading(activity: VideoWordsActivity) {
            activity.rl_loadingView?.visibility = View.GONE
        }
    }

    /**
     * Builds a plain text form field; the upload uses it for token, language and format.
     */
    private fun createFormPart(name: String, value: String):MultipartBody.Part {
         return MultipartBody.Part.createFormData(name, value)
    }

    /**
     * 视频提取音频的回调
     */
    inner class ConvertSubscriber(act: VideoWordsActivity) :
        RxFFmpegSubscriber() {
        /**
         * Held weakly so that a pending ffmpeg run does not keep the activity alive; each callback
         * returns early once the reference is cleared.
         */
        private val activityRef: WeakReference<VideoWordsActivity> = WeakReference(act)
        override fun onFinish() {
            val activity = activityRef.get() ?: return
            hideLoading(this@VideoWordsActivity)
            // Mode 3 ends with local playback; every other mode hands the same temp mp3 on as the
            // upload file.
            if (3 == inputType) {
                voicePlayView?.play(activity, audioPath)
                showToast("音频提取成功")
            } else {
                uploadFilePath = audioPath
                showLoadingDialog("转换中...")
                val uploadFile = File(uploadFilePath)
                val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile)
                var filePart: MultipartBody.Part? = null
                try {
                    // The file name is URL-encoded as UTF-8 so that a non-ASCII name such as
                    // "视频提取音频…mp3" can go into the part header.
                    filePart = MultipartBody.Part.createFormData(
                        "file",
                        URLEncoder.encode(uploadFile.name, "UTF-8"),
                        requestBody
                    )
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // A missing or empty stored token is sent as an empty string.
                val token = if (TextUtils.isEmpty(FileRepository.get("user.token"))) "" else FileRepository.get("user.token")!!
                // The last observeOn delivers the response on the main thread to
                // UploadSuccessCallback or UploadErrorCallback.
                ApiService.getInstance()
                    .upload(
                        filePart,
                        createFormPart("token", token),
                        createFormPart("language", "cn"),
                        createFormPart("format", "txt")
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDisposable())
                    .subscribe(
                        UploadSuccessCallback(this@VideoWordsActivity),
                        UploadErrorCallback(this@VideoWordsActivity)
                    )
            }
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            activityRef.get() ?: return
            // A progress of zero or below is shown as 1; for example, 0 gives 1f and 45 gives 45f.
            show_loading_img?.setProgress(if (progress > 0) progress * 1f else 1f)

        }

        /**
         * Cancelling only removes the overlay; nothing is played or uploaded.
         */
        override fun onCancel() {
            activityRef.get() ?: return
            hideLoading(this@VideoWordsActivity)
        }

        /**
         * The message is not shown; the overlay is removed and no playback or upload follows.
         */
        override fun onError(message: String) {
            activityRef.get() ?: return
            hideLoading(this@VideoWordsActivity)
        }
    }
}
