/*
 * Export action that locks the export button and shows the loading overlay. It then hands the
 * download of activity.audioUrl to VideoSaveTask on ThreadHelper.executor, and that task later
 * restores the UI.
 */
package app.ui.callback

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.VideoWordsActivity
import com.yanzhenjie.permission.Action
import app.media.ThreadHelper

class VideoExportCallback<T> : Action<T> {
    val activity: VideoWordsActivity

    constructor(activity: VideoWordsActivity) {
        this.activity = activity
    }

    /**
     * Disables export and shows the loading view before the download of activity.audioUrl starts.
     */
    override fun onAction(result: T) {
        // Without an audio URL nothing changes, and the button stays enabled.
        val url: String = activity.audioUrl ?: return

        val edit = activity.findViewById<TextView>(R.id.tv_export)
        edit?.setEnabled(false)

        val textView = activity.findViewById<TextView>(R.id.tv_loading_txt)
        textView?.setText("下载中...")

        val view = activity.findViewById<RelativeLayout>(R.id.rl_loadingView)
        view?.setVisibility(View.VISIBLE)

        // The activity serves both as the owner of the views and as the Context for the media-scan
        // broadcast.
        val task = VideoSaveTask(activity, url, activity)
        ThreadHelper.executor.execute(task)
    }
}
