/*
 * Runs a single audio-recording screen: the record button first asks for storage and audio
 * permission, and while recording it toggles pause through togglePause. startRecording creates a b
 * instance for a new .mp3 in the recorder directory, wires it to the VoiceWaveView and a
 * RecorderHandler, and calls its b(). resetRecorder, also reachable through stopRecordingAction,
 * resets the UI and deletes the file. updateRecordState keeps the timer, label and button image in
 * step with the recording field and the recorder's j flag. When the save button is enabled,
 * leaving asks for confirmation first.
 */
package com.renmerio.vttools.ui

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.SaveDialog
import com.lxj.xpopup.XPopup
import com.shuyu.waveview.VoiceWaveView
import com.yanzhenjie.permission.AndPermission
import e.i.a.b
import app.ui.callback.RecorderAudioPermissionCallback
import app.ui.callback.RecorderFileRenameCallback
import app.ui.callback.RecorderStoragePermissionCallback
import app.ui.callback.RecorderHandler
import shared.tools.app.util.DisplayUtil
import app.media.MediaFiles
import shared.tools.app.widget.PermissionRequestBuilder
import shared.tools.app.widget.RecordTimer
import java.io.File
import java.io.IOException
import java.util.HashMap

class RecorderActivity : BaseActivity(), View.OnClickListener {
    private var recorder: b? = null
    /**
     * Holds the recorder directory first, then the full .mp3 path once directory creation
     * succeeds. resetRecorder sets it to "".
     */
    private var filePath: String? = null
    /**
     * True only after startRecording succeeds. While it is false, togglePause does nothing and the
     * record button requests a new recording instead.
     */
    private var recording = false
    private var recordTimer: RecordTimer? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_recorder
    }

    override fun initView() {

        setCacheText(R.id.tv_title, "录音机")
        recordTimer = RecordTimer()
        recordTimer?.chronometer = getCachedView(R.id.timer) as Chronometer?
        for (id in arrayOf(
                R.id.im_back,
                R.id.im_record_btn,
                R.id.tv_record_save,
        )) {
            // The !! makes a missing button view fail here, during setup.
            getCachedView(id)!!.setOnClickListener(this@RecorderActivity)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Unlike MainActivity's version, the found view is returned directly, but a null is still
     * cached and looked up again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun showSaveDialog() {
        // startRecording enables the save button after a successful start. When it is enabled, the
        // SaveDialog must be confirmed before finishing; otherwise back simply finishes. The type
        // passed to the listener is ignored.
        if (getCachedView(R.id.tv_record_save)!!.isEnabled) {
            val dialog = SaveDialog(this, 0)
            dialog.setListener(object : SaveDialog.SaveConfirmListener {
                override fun onSaveConfirmed(type: String?) {
                    finish()
                }
            })
            XPopup.Builder(this).asCustom(dialog).show()
        } else finish()
    }


    override fun onBackPressed() {
        showSaveDialog()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.im_back -> {
                showSaveDialog()
            }
            R.id.im_record_btn -> {
                // While recording, the button only toggles pause. A new recording needs both
                // storage and audio permissions; a permanent denial goes to the settings page.
                if (recording) {
                    togglePause()
                } else {
                    AndPermission.with(this).runtime()
                            .permission(
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.RECORD_AUDIO"
                            )
                            .rationale(PermissionRequestBuilder())
                            .onGranted(RecorderStoragePermissionCallback(this))
                            .onDenied(RecorderAudioPermissionCallback(this))
                            .start()
                }
            }
            R.id.tv_record_save -> {
                // If a recorder exists and its j is false, togglePause runs first. While
                // recording, that moves to state 2 and sets j to true before the rename dialog
                // opens.
                if (null != recorder && !recorder!!.j) {
                    togglePause()
                }
                // The rename dialog and RecorderFileRenameCallback get the same current recording
                // file.
                val file = File(filePath)
                val dialog = FilesRenameDialog(this, file, "保存文件")
                dialog.setListener(RecorderFileRenameCallback(this, file))
                XPopup.Builder(this).asCustom(dialog).show()
            }
        }
    }

    /**
     * 1 = running, 2 = paused, anything else (resetRecorder passes 3) resets the timer. pausedTime
     * 0 and base = now make the chronometer show 00:00, and it stays stopped until the next start.
     */
    private fun updateRecordState(state: Int) {
        when (state) {
            1 -> {
                recordTimer?.start()
                setCacheText(R.id.tv_record_text, "正在录音")
                setCacheBackgroundResource(R.id.im_record_btn, R.mipmap.icon_recoder_pause)
            }
            2 -> {
                recordTimer?.pause()
                setCacheText(R.id.tv_record_text, "继续录音")
                setCacheBackgroundResource(R.id.im_record_btn, R.mipmap.icon_recoder_start)
            }
            else -> {
                setCacheText(R.id.tv_record_text, "点击录音")
                setCacheBackgroundResource(R.id.im_record_btn, R.mipmap.icon_recorder_pre)
                recordTimer?.let {
                    it.pausedTime = 0L
                    it.chronometer?.base = SystemClock.elapsedRealtime()
                }
                recordTimer?.chronometer?.stop()
            }
        }
    }

    private fun setCacheText(id: Int, text: String) {
        getCachedView(id)?.let {
               (it as TextView).text = text
        }
    }

    private fun setCacheBackgroundResource(id: Int, resId: Int) {
        getCachedView(id)?.let {
            (it as ImageView).setBackgroundResource(resId)
        }
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass.
     */
    private fun setCacheEnable(id: Int, enable: Boolean) {
        getCachedView(id)?.let {
            (it as TextView).isEnabled = enable
        }
    }

    private fun resetRecorder() {
        // State 3 falls into the reset branch of updateRecordState.
        updateRecordState(3)
        // The file is deleted before filePath is cleared, so the call gets the path that was being
        // recorded to.
        MediaFiles.deleteFile(filePath)
        filePath = ""
        // The next press of the record button starts a new recording.
        recording = false
        // j and h are cleared and the wave view stopped only when h is set; otherwise the recorder
        // object is left untouched and still referenced.
        recorder?.let {
            if (it.h) {
                it.j = false
                it.h = false
                (getCachedView(R.id.voiceWave) as VoiceWaveView?)?.stopView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // State 2 pauses the timer rather than resetting it, and unlike resetRecorder no file is
        // deleted here.
        updateRecordState(2)
        recorder?.let {
            if (it.h) {
                it.j = false
                it.h = false
                (getCachedView(R.id.voiceWave) as VoiceWaveView?)?.stopView()
            }
        }
        recording = false
    }

    /**
     * Both guards make this a no-op before a recording has started or after a reset. With j true
     * it resumes (state 1, wave unpaused, j false); otherwise it pauses (state 2, wave paused, j
     * true).
     */
    private fun togglePause() {
        if (!recording) {
            return
        }
        if (null == recorder) {
            return
        }
        recorder?.let {
            if (it.j) {
                updateRecordState(1)
                (getCachedView(R.id.voiceWave) as VoiceWaveView?)?.setPause(false)
                recorder?.j= false
            } else {
                updateRecordState(2)
                (getCachedView(R.id.voiceWave) as VoiceWaveView?)?.setPause(true)
                recorder?.j= true
            }
        }
    }

    companion object {
        /**
         * The companion functions take the activity explicitly, and as companion members they can
         * reach its private fields and methods.
         */
        fun stopRecordingAction(activity: RecorderActivity) {
            activity.resetRecorder()
        }

        fun startRecording(activity: RecorderActivity) {
            // filePath first holds only the directory so it can be created. If mkdirs fails, the
            // method returns with filePath still the directory and no new recorder.
            activity.filePath = MediaFiles.getRecorderDir()
            val file = File(activity.filePath)
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    activity.showToast("创建文件失败")
                    return
                }
            }
            // Joins the directory with "录音机_" and the current millis, as dir + "录音机_<millis>.mp3",
            // so each start gets a fresh file. The directory string is used as is, so it must end
            // with a separator.
            activity.filePath = "${MediaFiles.getRecorderDir()}录音机_${System.currentTimeMillis()}.mp3"
            activity.recorder =
                b(
                    File(activity.filePath)
                )
            //声音振幅数据获取
            val lineSpace =
                DisplayUtil.getScreenWidth() / 2 / DisplayUtil.dp2px(activity, 1f)
            activity.recorder?.let {
                // Only a positive m is replaced, with 600; zero or negative values stay.
                if (it.m > 0) {
                    it.m = 600
                }
            }
            activity.recorder?.let {
                // e gets the wave view's recList, or null when the view is missing.
                it.e = (activity.getCachedView(R.id.voiceWave) as VoiceWaveView?)?.recList
                it.l = lineSpace
            }

            //绘制振幅图
            val voiceWave = activity.getCachedView(R.id.voiceWave) as VoiceWaveView?
            voiceWave?.setWaveData(DisplayUtil.getScreenWidth() / 2)
            // The handler is attached before b() is called.
            activity.recorder?.f = RecorderHandler(activity)
            // Only an IOException from b() is caught. It disables save, shows a toast and runs
            // resetRecorder, which deletes the new path and resets the UI.
            try {
                activity.recorder?.b()
                (activity.getCachedView(R.id.voiceWave) as VoiceWaveView?)?.startView()
                activity.setCacheEnable(R.id.tv_record_save, true)
            } catch (e: IOException) {
                e.printStackTrace()
                activity.setCacheEnable(R.id.tv_record_save, false)
                activity.showToast("录音出现异常")
                activity.resetRecorder()
                return
            }
            // recording is set last, so togglePause stays a no-op until the start has fully
            // succeeded.
            activity.updateRecordState(1)
            activity.recording = true
        }
    }

}
