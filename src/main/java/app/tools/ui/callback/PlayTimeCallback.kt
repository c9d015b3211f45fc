/*
 * Stores totalTime in lastTimeMs, which the cut later rounds up into seconds. It also passes
 * totalTime to the drag view when that view is in the layout; currentTime is not used.
 */
package app.tools.ui.callback

import com.renmerio.vttools.R
import com.renmerio.vttools.ui.AudioDivisionActivity
import com.renmerio.vttools.view.AudioDragView
import com.renmerio.vttools.view.AudioPlayView

/** Once the player knows the file's length, the drag view gets it as its range. */
class PlayTimeCallback(private val activity: AudioDivisionActivity) : AudioPlayView.TimeListener {
    override fun onTimeChanged(totalTime: Long, currentTime: Long) {
        activity.lastTimeMs = totalTime
        activity.findViewById<AudioDragView>(R.id.audioDragView)?.setTotalTime(totalTime)
    }
}
