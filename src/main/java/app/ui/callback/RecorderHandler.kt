/*
 * Reacts to message code 22 by reporting the missing microphone permission and stopping the
 * recording; every other code is ignored.
 */
package app.ui.callback

import android.os.Handler
import android.os.Message
import com.renmerio.vttools.ui.RecorderActivity

class RecorderHandler(private val activity: RecorderActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 22) {
            activity.showToast("没有麦克风权限")
            RecorderActivity.stopRecordingAction(activity)
        }
    }
}
