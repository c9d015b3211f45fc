/*
 * Success needs the error field to be the string "200" and data to be present; then
 * applyVoiceResult takes over. Any other reply is shown as a toast of msg.
 */
package app.tools.core.ui

import com.renmerio.vttools.entity.VoiceWordsResp
import com.renmerio.vttools.ui.VideoWordsActivity
import io.reactivex.functions.Consumer

/** The video's transcription: the text is shown, or the server's message when it refused. */
class UploadSuccessCallback(private val activity: VideoWordsActivity) : Consumer<VoiceWordsResp> {
    override fun accept(resp: VoiceWordsResp) {
        activity.dismissDialogDelayed()
        if ("200" == resp.error && resp.data != null) {
            VideoWordsActivity.applyVoiceResult(activity, resp)
        } else {
            activity.showToast(resp.msg)
        }
    }
}
