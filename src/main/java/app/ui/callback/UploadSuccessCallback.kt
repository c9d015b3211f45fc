/*
 * On a reply with error "200" and data, it stores data.content through saveResult and refreshes
 * the member status. Otherwise the server's msg goes both into tv_vip_status and into a toast.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.VoiceWordsResp
import com.renmerio.vttools.ui.VoiceWordsActivity
import io.reactivex.functions.Consumer

/**
 * The transcription: its text is stored in the file's record and shown. A refusal (a non-member, say) keeps the
 * server's message on the screen.
 */
class UploadSuccessCallback(private val activity: VoiceWordsActivity) : Consumer<VoiceWordsResp> {
    override fun accept(resp: VoiceWordsResp) {
        activity.dismissDialogDelayed()
        if ("200" == resp.error && resp.data != null) {
            activity.saveResult(resp.data.content)
            activity.updateVipStatus()
        } else {
            activity.findViewById<TextView>(R.id.tv_vip_status)?.text = resp.msg
            activity.showToast(resp.msg)
        }
    }
}
