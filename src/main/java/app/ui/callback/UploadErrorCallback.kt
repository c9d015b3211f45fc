/*
 * Ends the loading with dismissDialogDelayed and toasts the localized message, which shows as null
 * when the throwable has none.
 */
package app.ui.callback

import com.renmerio.vttools.ui.VoiceWordsActivity
import io.reactivex.functions.Consumer

/** The upload failed on the way: the loading ends and the reason shows. */
class UploadErrorCallback(private val activity: VoiceWordsActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.dismissDialogDelayed()
        activity.showToast("转换失败：${error.localizedMessage}")
    }
}
