/*
 * Handles a failed text-to-speech request by dismissing the dialog, showing the error's localized
 * message and enabling tv_trans again.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.WordsVoiceActivity
import io.reactivex.functions.Consumer

class WordsVoiceErrorHandler(private val activity: WordsVoiceActivity) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        activity.dismissDialogDelayed()
        activity.showToast(err.localizedMessage)

        val tvTrans = activity.findViewById<TextView>(R.id.tv_trans)
        tvTrans?.isEnabled = true
    }
}
