/*
 * Runs a screen that records audio while a chronometer and a waveform view show progress, then
 * saves and renames the recording. A tap on the record button first asks for microphone and
 * storage permissions through AndPermission. startRecording builds a time-stamped .mp3 path, sets
 * up a d_2 recorder with the waveform's list and a TimeTransHandler, submits a TimeTransTask to
 * the shared executor and calls b(). After that, togglePause and setRecordState switch the screen
 * between the states 1, 2 and idle, using the shared recording flag and recorder.i. Each
 * chronometer tick checks the one-minute non-VIP limit and a 30-minute cap, and pauses when one is
 * passed.
 */
package com.renmerio.vttools.ui

import android.Manifest
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.LocalLangDialog
import com.renmerio.vttools.view.SaveDialog
import com.lxj.xpopup.enums.PopupPosition
import com.shuyu.waveview.VoiceWaveView
import app.ui.callback.LocalLanguageSelectListener
import app.ui.callback.TimeTransAudioPermissionCallback
import app.ui.callback.TimeTransHandler
import app.ui.callback.TimeTransRenameCallback
import app.ui.callback.TimeTransStartCallback
import app.ui.callback.TimeTransTask
import app.media.MediaFiles
import shared.tools.app.util.DisplayUtil
import app.media.ThreadHelper
import shared.tools.app.widget.RecordTimer
import shared.tools.app.widget.PermissionRequestBuilder
import common.util.ConnectionChecker
import com.lxj.xpopup.core.PopupInfo
import com.yanzhenjie.permission.AndPermission
import e.i.a.d_2
import java.io.File
import java.io.IOException

/**
 * Implements View.OnClickListener itself, so initView registers one listener on all six clickable
 * views and onClick tells them apart by view id.
 */
class TimeTransActivity : BaseActivity(), View.OnClickListener {


    /**
     * Set true only after startRecording gets through without an IOException. togglePause does
     * nothing while it is false, and the record button uses it to choose between pausing and
     * requesting permissions.
     */
    var recording = false
    /**
     * Set by the one-minute tick check. After that, every tap on the record button returns early,
     * and nothing in this class clears it again.
     */
    var limitReached = false

    companion object {
        /** The microphone failed: the recording ends, and later taps start a new one. */
        fun stopRecordingAsync(activity: TimeTransActivity) {
            activity.stopRecording()
            activity.recording = false
        }

        object ListObserver : Observer<Any?> {
            override fun onChanged(t: Any?) {
            }
        }
    }

    /**
     * Holds the directory first, then the full .mp3 path during startRecording. stopRecording
     * deletes what it points to and empties it, and the save button builds a File from it.
     */
    var savePath: String? = null
    var recorder: d_2? = null

    // 录音时间
    var timerHolder: RecordTimer? = null

    /**
     * 录音文案缓存
     */
    var textBuffer = StringBuffer()

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "实时录音转文字"
        // The holder gets the layout's chronometer, so setRecordState can start, pause and reset
        // the shown time through it.
        timerHolder = RecordTimer().also { holder ->
            holder.chronometer = findViewById(R.id.timer)
        }
        vtFilesVm?.files?.observe(this, ListObserver)

        findViewById<LinearLayout>(R.id.ll_vip_tip)?.isVisible = !ConnectionChecker.vip.isVip()


        findViewById<Chronometer>(R.id.timer)?.setOnChronometerTickListener(object :
            Chronometer.OnChronometerTickListener {
            override fun onChronometerTick(timer: Chronometer) {
                // Elapsed time is measured from the chronometer base. For example, a base of 10000
                // and an elapsedRealtime of 75000 give 65000 ms, which passes the 60000 ms check.
                val time = SystemClock.elapsedRealtime() - timer.base
                // Past one minute, a user who fails either VIP check has the timer stopped,
                // limitReached set and the recording paused.
                if (time > 60 * 1000) {
                    if (!ConnectionChecker.vip.isVip(this@TimeTransActivity) || !ConnectionChecker.vip.isVip()){
                        timer.stop()
                        limitReached = true
                        togglePause()
                        showToast("开通会员继续录音")
                    }
                }
                // This 30-minute cap has no VIP check, so it applies to every user.
                if (time > 30 * 60 * 1000) {
                    timer.stop()
                    togglePause()
                    showToast("实时转语音已暂停")
                }
            }
        })

        // All six ids must exist in the layout, because the loop uses !! and a missing view throws
        // here.
        val views = arrayOfNulls<View>(6)
        views[0] = findViewById(R.id.im_back)
        views[1] = findViewById(R.id.tv_record_language)
        views[2] = findViewById(R.id.im_vip_tip_close)
        views[3] = findViewById(R.id.ll_vip_tip)
        views[4] = findViewById(R.id.im_record_btn)
        views[5] = findViewById(R.id.tv_record_save)
        for (element in views) {
            element!!.setOnClickListener(this)
        }
    }

    fun startRecording() {
        // 从开始录音到结束录音临时文件的路径
        savePath = MediaFiles.getAppDirectory()
        val file = File(savePath)
        if (!file.exists()) {
            // 新建文件夹失败
            if (!file.mkdirs()) {
                showToast("创建文件失败")
                return
            }
        }
        savePath = MediaFiles.getAppDirectory() + "实时录音转写_" + System.currentTimeMillis() + ".mp3"
        recorder = d_2(File(savePath))
        // k gets half the screen width in 1 dp steps using integer division. For example, a screen
        // 1080 px wide at 3 px per dp gives 540 / 3 = 180.
        val halfWidth: Int = DisplayUtil.getScreenWidth() / 2
        val px = DisplayUtil.dp2px(this, 1f)
        if (recorder!!.l > 0) {
            recorder!!.l = 600
        }
        recorder!!.e_4 = findViewById<VoiceWaveView>(R.id.voiceWave)?.recList
        recorder!!.k = halfWidth / px
        findViewById<VoiceWaveView>(R.id.voiceWave)?.setWaveData(DisplayUtil.getScreenWidth() / 2)
        recorder!!.f = TimeTransHandler(this)
        // The TimeTransTask is submitted before b() is called. If b() throws IOException, the save
        // button is disabled, stopRecording deletes the file and resets the UI, and recording
        // stays false.
        try {
            ThreadHelper.executor
                .execute(TimeTransTask(this@TimeTransActivity))
            recorder!!.b()
            findViewById<VoiceWaveView>(R.id.voiceWave)?.startView()
            findViewById<TextView>(R.id.tv_record_save)?.isEnabled = true
        } catch (e: IOException) {
            e.printStackTrace()
            findViewById<TextView>(R.id.tv_record_save)?.isEnabled = false
            showToast("录音出现异常")
            stopRecording()
            return
        }
        // State 1 starts the timer and shows the waveform and the pause icon.
        setRecordState(1)
        recording = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_trans;
    }

    override fun onBackPressed() {
        onExitRequested()
    }

    /**
     *
     * 退出确认逻辑
     *
     */
    fun onExitRequested(){

        // The save button is enabled only after a successful start, so a screen that never started
        // closes without asking. Otherwise the activity finishes only from the save dialog's
        // confirm callback.
        if (findViewById<TextView>(R.id.tv_record_save).isEnabled){
            SaveDialog(this, 0).also { view->
                view.setListener(object : SaveDialog.SaveConfirmListener{
                    override fun onSaveConfirmed(path: String?) {
                        finish()
                    }
                })
            }.also {
                it.popupInfo = PopupInfo()
                it.show()
            }
        }else{
            finish()
        }

    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.tv_record_save -> {
                // The tap is ignored while no recorder exists. Otherwise togglePause is called
                // first unless recorder.i is already true, which puts the screen in state 2 before
                // the rename dialog opens.
                recorder ?: return
                if (recorder?.i != true) {
                    togglePause()
                }
                val audioFile = File(savePath)
                FilesRenameDialog(this, audioFile, "保存文件").also { view ->
                    view.setListener(TimeTransRenameCallback(this, audioFile))
                }.also {
                    it.popupInfo = PopupInfo()
                    it.show()
                }
            }
            R.id.im_back -> {
               onExitRequested()
            }
            R.id.im_vip_tip_close -> {
                findViewById<LinearLayout>(R.id.ll_vip_tip)?.isVisible = false
            }
            R.id.ll_vip_tip -> {
                // When showVipDialogIfNeeded returns false, the record button is disabled and the
                // recording is paused along with the timer.
                if (!ConnectionChecker.vip.showVipDialogIfNeeded(this@TimeTransActivity)){
                    findViewById<ImageView>(R.id.im_record_btn)?.isEnabled = false
                    togglePause()
                    timerHolder?.pause()
                }
            }
            R.id.tv_record_language -> {
                LocalLangDialog(this).also { view ->
                    view.setListener(LocalLanguageSelectListener(this))
                }.also { view ->
                    val info = PopupInfo()
                    info.hasShadowBg = false
                    info.isCenterHorizontal = true
                    info.popupPosition = PopupPosition.Right
                    info.offsetX = 20
                    info.atView = findViewById(R.id.tv_record_language)
                    view.popupInfo = info
                }.show()
            }
            R.id.im_record_btn -> {
                if (limitReached){
                    if (ConnectionChecker.vip.showVipDialogIfNeeded(this)) {
                        return;
                    }
                    return;
                }
                //表示正在录音
                if (recording) {
                    togglePause()
                } else {
                    //申请录音权限，开始录音
                    val option = AndPermission.with(this).runtime()
                    val request = option.permission(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    request.rationale(PermissionRequestBuilder())
                    request.onGranted(TimeTransStartCallback(this))
                    request.onDenied(TimeTransAudioPermissionCallback(this))
                    request.start()
                }
            }
        }
    }

    /**
     * Switches based on recorder.i. When it is true, a new TimeTransTask is submitted, the
     * waveform resumes and i is cleared. Otherwise the screen moves to state 2, the waveform
     * pauses and i is set. It does nothing before a recording has started.
     */
    fun togglePause() {

        if (!recording) return
        recorder ?: return
        if (recorder!!.i) {
            setRecordState(1)
            ThreadHelper.executor
                .execute(TimeTransTask(this@TimeTransActivity))
            findViewById<VoiceWaveView>(R.id.voiceWave)?.setPause(false)
            recorder!!.i = false
        } else {
            setRecordState(2)
            findViewById<VoiceWaveView>(R.id.voiceWave)?.setPause(true)
            recorder!!.i = true
        }
    }

    /**
     * State 1 starts the timer and shows the recording look, and 2 pauses the timer. Any other
     * value hides the waveform, restores the idle button, and resets and then starts the timer.
     */
    fun setRecordState(state: Int) {
        when (state) {
            1 -> {
                timerHolder?.start()
                findViewById<VoiceWaveView?>(R.id.voiceWave)?.isVisible = true
                findViewById<TextView?>(R.id.tv_record_text)?.text = "正在录音"
                findViewById<ImageView?>(R.id.im_record_btn)?.setBackgroundResource(R.mipmap.icon_recoder_pause)
            }
            2 -> {
                timerHolder?.pause()
                findViewById<TextView?>(R.id.tv_record_text)?.text = "继续录音"
                findViewById<ImageView?>(R.id.im_record_btn)?.setBackgroundResource(R.mipmap.icon_recoder_start)
            }
            else -> {
                findViewById<VoiceWaveView?>(R.id.voiceWave)?.isVisible = false
                findViewById<TextView?>(R.id.tv_record_text)?.text = "点击录音"
                findViewById<ImageView?>(R.id.im_record_btn)?.setBackgroundResource(R.mipmap.icon_recorder_pre)
                timerHolder?.reset()
                timerHolder?.start()
            }
        }
    }

    fun stopRecording() {
        // The file at savePath is deleted through MediaFiles.deleteRecursively before the recorder
        // fields are touched, and savePath then becomes empty rather than null.
        setRecordState(3)
        MediaFiles.deleteRecursively(savePath)
        savePath = ""

// 如果正在录音，停止录音
        if (recorder?.g == true) {
            recorder?.run {
                i = false
                recorder?.g = false
                Log.i("===pcmrecorder====", "=======stop===")
            }
            findViewById<VoiceWaveView>(R.id.voiceWave)?.stopView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Moves to state 2 to pause the timer, clears i and g as stopRecording does when g is
        // true, and resets recording. Unlike stopRecording, it keeps the file at savePath.
        setRecordState(2)
        if (recorder?.g == true) {
            recorder?.i = false
            recorder?.g = false
            Log.i("===pcmrecorder====", "=======stop===")
            findViewById<VoiceWaveView>(R.id.voiceWave)?.stopView()
        }
        recording = false
    }

}
