/*
 * Ends a failed text translation request: the dialog is dismissed, the error's localized message
 * is shown and tv_trans is enabled again.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.WordsTransActivity
import io.reactivex.functions.Consumer

class WordsTransErrorHandler(private val activity: WordsTransActivity) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        activity.dismissDialogDelayed()
        activity.showToast(err.localizedMessage)

        val tvTrans = activity.findViewById<TextView>(R.id.tv_trans)
        tvTrans?.isEnabled = true
    }
}
