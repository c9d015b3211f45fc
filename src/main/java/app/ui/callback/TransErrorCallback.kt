/*
 * Ends the loading and re-enables the translate button, tv_trans, so the user can try again. It
 * then toasts the localized error; a layout without tv_trans skips the enabling.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.VoiceWordsActivity
import io.reactivex.functions.Consumer

/** The translation failed on the way: the button works again and the reason shows. */
class TransErrorCallback(private val activity: VoiceWordsActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.dismissDialogDelayed()
        activity.findViewById<TextView>(R.id.tv_trans)?.isEnabled = true
        activity.showToast("翻译失败：${error.localizedMessage}")
    }
}
