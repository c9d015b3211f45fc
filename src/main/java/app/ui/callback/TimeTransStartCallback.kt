/*
 * Begins recording on the transcription screen whenever the permission action fires; the
 * permission list is not used.
 */
package app.ui.callback

import com.renmerio.vttools.ui.TimeTransActivity
import com.yanzhenjie.permission.Action

/**
 * 文件名称：TimeTransStartCallback
 * 说明：实时转写权限回调
 */
class TimeTransStartCallback(private val activity: TimeTransActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        activity.startRecording()
    }
}
