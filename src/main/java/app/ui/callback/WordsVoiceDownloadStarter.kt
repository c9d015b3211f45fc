/*
 * Starts saving the synthesized audio once the permission action fires: with an audio URL present,
 * it disables tv_trans, shows the loading view labelled 下载中... and hands a VoiceFileSaveTask to
 * the executor.
 */
package app.ui.callback

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.media.ThreadHelper
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.WordsVoiceSaveActivity
import com.yanzhenjie.permission.Action

class WordsVoiceDownloadStarter(private val activity: WordsVoiceSaveActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        // Without audioUrl nothing changes, so the button stays enabled and no task is queued.
        val url = activity.audioUrl ?: return
        val tvTrans: TextView? = activity.findViewById(R.id.tv_trans)
        tvTrans?.isEnabled = false

        val tvLoadingTxt: TextView? = activity.findViewById(R.id.tv_loading_txt)
        tvLoadingTxt?.text = "下载中..."
        val rlLoadingView: RelativeLayout? = activity.findViewById(R.id.rl_loadingView)
        rlLoadingView?.visibility = View.VISIBLE

        // The activity is both owner and Context.
        val task = VoiceFileSaveTask(activity, url, activity)
        ThreadHelper.executor.execute(task)
    }
}
