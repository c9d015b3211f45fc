/*
 * Runs an audio screen in one of two modes picked by the launching intent: divType 8 splits the
 * file, and any other value cuts it. initView reads the intent, labels the screen for the mode,
 * loads the audio into the play view and wires the play and drag views to callbacks that receive
 * this activity. The cut button first requests storage permissions, and the granted and denied
 * callbacks continue from there. An ExportSubscriber reports how an export job ends, and every
 * ending goes through onTaskEnd to restore the buttons. Success also records the output file and
 * closes the screen.
 */
package com.renmerio.vttools.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.renmerio.vttools.R
import com.renmerio.vttools.base.ActManager
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.view.AudioDragView
import com.renmerio.vttools.view.AudioPlayView
import com.renmerio.vttools.view.SelectDivView
import com.misatia.scommon.entity.VTFile
import app.tools.ui.callback.DeniedCallback
import app.tools.ui.callback.DragTimeCallback
import app.tools.ui.callback.GrantedCallback
import app.tools.ui.callback.PlayTimeCallback
import shared.tools.app.widget.PermissionRequestBuilder
import common.data.FileRepository
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import com.blankj.utilcode.util.FileUtils
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.lang.ref.WeakReference

class AudioDivisionActivity : BaseActivity() {

    /**
     * Source audio path, set once in initView from the intent; a missing extra stops the screen
     * with an exception.
     */
    lateinit var path: String
    /**
     * 8 selects division mode, and 8 is also the intent default, so an intent without this extra
     * divides.
     */
    var divType: Int = 8
    var bigSizeMode = false
    var startIndex: Int = 0
    var endIndex: Int = 0
    /**
     * Stays -1 until the user picks an entry in the division selector, whose callback stores the
     * picked index here.
     */
    var selectedDivIndex: Int = -1
    /**
     * Output file of the export; it must be assigned before ExportSubscriber.onFinish reads it,
     * because reading an unset lateinit property throws.
     */
    lateinit var mOutPath: String
    var lastTimeMs = -1L
    var pendingIndex: Int = 0
    var exportSubscriber: AudioDivisionActivity.ExportSubscriber? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_division
    }

    override fun initView() {
        findViewById<ImageView>(R.id.im_back)!!.setOnClickListener(ButtonClickListener(0, this@AudioDivisionActivity))
        path = intent.getStringExtra("intent_path") ?: throw NullPointerException("文件不可为空")
        divType = intent.getIntExtra("intent_type", 8)
        bigSizeMode = intent.getBooleanExtra("intent_big_size", false)
        val action:String
        if (8 == divType) {
            // The selector is shown only for big-size input; INVISIBLE rather than GONE keeps its
            // space in the layout.
            findViewById<LinearLayout>(R.id.selectDivView).visibility = if (bigSizeMode) View.VISIBLE else View.INVISIBLE
            findViewById<SelectDivView>(R.id.selectDivView).setClickSelect {
                selectedDivIndex = it
            }
            action = "分割"
        } else {
            action = "剪切"
        }
        // The title and the action button use the same mode word, so both follow divType together.
        findViewById<TextView>(R.id.tv_title).setText("音频$action")
        findViewById<TextView>(R.id.tv_cut).setText(action)

        findViewById<TextView>(R.id.tv_file_name).setText(FileUtils.getFileName(path))

        findViewById<AudioPlayView>(R.id.audioPlayView)?.apply {
            loadAudio(this@AudioDivisionActivity, path)
            setProgressShow(false)
            setTimeListener(PlayTimeCallback(this@AudioDivisionActivity))
        }

        findViewById<AudioDragView>(R.id.audioDragView).setOnTimeListener(DragTimeCallback(this@AudioDivisionActivity))
        // Tells the drag view whether it edits a division or a single cut range, matching the mode
        // chosen above.
        if (8 != divType) {
            findViewById<AudioDragView>(R.id.audioDragView).setDivision(false)
        } else {
            findViewById<AudioDragView>(R.id.audioDragView).setDivision(true)
        }

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(ButtonClickListener(1, this@AudioDivisionActivity))
        findViewById<TextView>(R.id.tv_cut)!!.setOnClickListener(ButtonClickListener(2, this@AudioDivisionActivity))
    }

    companion object {
        /**
         * 申请存储权限后开始处理
         */
        @JvmStatic
        fun requestPermissionsAndStart(activity: AudioDivisionActivity) {
            // Requests both storage permissions at runtime; the rationale builder handles the
            // explanation step, and the granted and denied callbacks, which hold this activity,
            // decide what follows.
            val runtimeOption = AndPermission.with(activity).runtime()
            val request = runtimeOption.permission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            request.rationale(PermissionRequestBuilder())
            request.onGranted(GrantedCallback(activity))
            request.onDenied(DeniedCallback(activity))
            request.start()
        }

        /**
         * 任务结束
         */
        @JvmStatic
        fun onTaskEnd(act: AudioDivisionActivity) {
            act.restoreUi()
        }
    }

    /**
     * Reached from every ending of an export, so the buttons come back enabled and the dialog is
     * dismissed after a delay.
     */
    fun restoreUi() {
        setButtonsEnabled(true)
        dismissDialogDelayed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player only if both the play view and its player exist, freeing audio
        // resources with the screen.
        findViewById<AudioPlayView>(R.id.audioPlayView)?.let { it1 ->
            it1.player?.let {
                it.release()
            }
        }
    }

    /**
     * 按钮
     */
    class ButtonClickListener(private val kind: Int, private val target: AudioDivisionActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Kind 0 is the back icon, 1 the cancel text and 2 the action button; any other value
            // does nothing.
            when (kind) {
                0 -> {
                    target.finish()
                }
                1 -> {
                    target.finish()
                }
                2 -> {
                    //开始剪切
                    AudioDivisionActivity.requestPermissionsAndStart(target)
                }
            }
        }
    }

    /**
     * 设置按钮可用状态
     */
    fun setButtonsEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.tv_cut)!!.setEnabled(enabled)
        findViewById<TextView>(R.id.tv_cancel)!!.setEnabled(enabled)
    }

    class ExportSubscriber(act: AudioDivisionActivity) : RxFFmpegSubscriber() {
        /**
         * The weak reference lets the activity be collected while an export still runs; each
         * callback checks for null before using it.
         */
        val activityRef: WeakReference<AudioDivisionActivity> = WeakReference(act)

        override fun onCancel() {
            val act = activityRef.get()
            if (act != null) {
                AudioDivisionActivity.onTaskEnd(act)
            }
        }

        override fun onFinish() {
            // A screen already gone is skipped, with nothing left to show or record.
            val act = activityRef.get() ?: return
            // The UI is restored first, so the buttons are re-enabled before the toast, the file
            // record and the closing steps.
            AudioDivisionActivity.onTaskEnd(act)
            Toast.makeText(act, "已保存到文件库", Toast.LENGTH_SHORT).show()
            // Records the output as a result file in the repository, then closes other activities
            // through ActManager and finishes this one.
            FileRepository.addFiles(VTFile().apply {
                setFile(File(act.mOutPath))
                isResult = true
            })
            ActManager.instance.closeAllExceptMain()
            act.finish()
        }

        override fun onProgress(progress: Int, progressTime: Long) {
        }

        override fun onError(message: String) {
            val act = activityRef.get()
            if (act != null) {
                AudioDivisionActivity.onTaskEnd(act)
                // The export's error message is appended to the failure toast.
                act.showToast("处理失败：$message")
            }
        }

    }
}
