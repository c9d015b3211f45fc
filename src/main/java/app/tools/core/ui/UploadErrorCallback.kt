/*
 * Ends the loading with dismissDialogDelayed and toasts the throwable's localized message, which
 * is shown as null when the throwable has none.
 */
package app.tools.core.ui

import com.renmerio.vttools.ui.VideoWordsActivity
import io.reactivex.functions.Consumer

/** The upload failed on the way: the loading ends and the reason shows. */
class UploadErrorCallback(private val activity: VideoWordsActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.dismissDialogDelayed()
        activity.showToast("转换失败：${error.localizedMessage}")
    }
}
