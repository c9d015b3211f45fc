/*
 * On message code 22, reports the missing microphone permission and stops recording through
 * stopRecordingAsync; other message codes are ignored.
 */
package app.ui.callback

import android.os.Handler
import android.os.Message
import com.renmerio.vttools.ui.TimeTransActivity

class TimeTransHandler(private val activity: TimeTransActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 22) {
            activity.showToast("没有麦克风权限")
            TimeTransActivity.stopRecordingAsync(activity)
        }
    }
}
