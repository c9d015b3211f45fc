/*
 * Runs on a worker thread to download a synthesized audio file and announce it to the media
 * scanner. Then, on the main thread, it hides the loading view, enables tv_trans again, adds the
 * file with the et_input text to FileRepository and closes the save screen.
 * WordsVoiceDownloadStarter queues it on ThreadHelper.executor after disabling tv_trans and
 * showing the loading view; both outcomes undo those two steps.
 */
package app.ui.callback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.media.DownloadUtils
import app.media.ThreadHelper
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.WordsVoiceSaveActivity
import com.renmerio.vttools.view.CircleProgressView
import com.renmerio.vttools.view.NoMenuEditText
import com.misatia.scommon.entity.VTFile
import common.data.FileRepository

class VoiceFileSaveTask(
    private val activity: WordsVoiceSaveActivity,
    private val url: String,
    private val context: Context
) : Runnable {

    override fun run() {
        // A failure hides the loading view, enables tv_trans again and says so.
        try {
            val showLoadingImg = activity.findViewById<CircleProgressView>(R.id.show_loading_img)
            val file = DownloadUtils.downloadFile("文字转音频", url, showLoadingImg)
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$file")
                )
            )
            Thread.sleep(500)
            // UI work and the repository update are posted to the main handler because Android
            // views must only be touched on the main thread.
            ThreadHelper.mainHandler.post(
                Runnable {
                    val rlLoadingView = activity.findViewById<RelativeLayout>(R.id.rl_loadingView)
                    rlLoadingView?.visibility = View.GONE

                    activity.showToast("已保存到文件库")
                    val tvTrans = activity.findViewById<TextView>(R.id.tv_trans)
                    tvTrans?.isEnabled = true

                    val newFile = VTFile()
                    newFile.file = file
                    newFile.isResult = true
                    val tvInput = activity.findViewById<NoMenuEditText>(R.id.et_input)
                    val result = tvInput?.text.toString().trim { it <= ' ' }
                    newFile.resultStr = result
                    FileRepository.addFiles(newFile)
                    activity.finish()
                })
        } catch (e: Exception) {
            e.printStackTrace()
            ThreadHelper.mainHandler.post {
                activity.findViewById<RelativeLayout>(R.id.rl_loadingView)?.visibility = View.GONE
                activity.showToast("保存失败")
                activity.findViewById<TextView>(R.id.tv_trans)?.isEnabled = true
            }
        }
    }
}
