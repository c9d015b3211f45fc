/*
 * Turns the byte counts into a whole percent and repaints the dialog on the UI thread, but only
 * when the percent has changed.
 */
package app.ui.callback

import app.net.ProgressListener
import com.renmerio.vttools.ui.VoiceWordsActivity

/** The upload's progress, in whole percent, on the loading dialog. */
class UploadProgressCallback(private val activity: VoiceWordsActivity) : ProgressListener {
    /**
     * Starts at -1 so the first report, even one at 0%, is shown.
     */
    private var shown = -1

    override fun onProgress(progress: Long, total: Long, done: Boolean) {
        // 512 of 2,048 bytes gives 25; a total of zero gives 0.
        val percent = if (total > 0) (progress * 100 / total).toInt() else 0
        if (percent == shown) return
        shown = percent
        activity.runOnUiThread { activity.showLoadingDialog(if (done) "转换中..." else "上传中 $percent%") }
    }
}
