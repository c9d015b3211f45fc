/*
 * Ends the loading and re-enables tv_trans whatever the reply. A reply with error "200" and data
 * puts data.result into et_result; anything else is shown as a toast of msg.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.WordsTransResp
import com.renmerio.vttools.ui.VoiceWordsActivity
import com.renmerio.vttools.view.NoMenuEditText
import io.reactivex.functions.Consumer

/** The translation replaces the shown text; leaving the screen then offers to save it. */
class TransSuccessCallback(private val activity: VoiceWordsActivity) : Consumer<WordsTransResp> {
    override fun accept(resp: WordsTransResp) {
        activity.dismissDialogDelayed()
        activity.findViewById<TextView>(R.id.tv_trans)?.isEnabled = true
        if ("200" == resp.error && resp.data != null) {
            activity.findViewById<NoMenuEditText>(R.id.et_result)?.setText(resp.data.result)
        } else {
            activity.showToast(resp.msg)
        }
    }
}
