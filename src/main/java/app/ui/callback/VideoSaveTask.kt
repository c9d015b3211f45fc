/*
 * Runs off the main thread, downloading url with DownloadUtils.downloadFile and showing progress
 * on the activity's CircleProgressView. It then announces the file to the media scanner and posts
 * back to the main handler. There it hides the loading overlay, shows a toast and re-enables
 * export, undoing the state that VideoExportCallback set before starting the task.
 */
package app.ui.callback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.VideoWordsActivity
import com.renmerio.vttools.view.CircleProgressView
import app.media.DownloadUtils
import app.media.ThreadHelper

class VideoSaveTask(
        val activity: VideoWordsActivity,
        val url: String,
        val context: Context) : Runnable {
    override fun run() {
        try {
            val file = DownloadUtils.downloadFile("视频提取", url, activity.findViewById<CircleProgressView>(R.id.show_loading_img))
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$file")))
            // The overlay is hidden 500 ms after the download and broadcast finish.
            Thread.sleep(500)
            ThreadHelper.mainHandler.post(object : Runnable {
                override fun run() {
                    val view = activity.findViewById<RelativeLayout>(R.id.rl_loadingView)
                    view?.setVisibility(View.GONE)

                    activity.showToast("已保存到本地")

                    val edit = activity.findViewById<TextView>(R.id.tv_export)
                    edit?.setEnabled(true)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed download or broadcast restores the UI too, and says so.
            ThreadHelper.mainHandler.post {
                activity.findViewById<RelativeLayout>(R.id.rl_loadingView)?.setVisibility(View.GONE)
                activity.showToast("保存失败")
                activity.findViewById<TextView>(R.id.tv_export)?.setEnabled(true)
            }
        }
    }
}
