/*
 * Turns the drag view's reports in milliseconds into the screen's startIndex and endIndex; border
 * moves are ignored.
 */
package app.tools.ui.callback

import com.renmerio.vttools.ui.AudioDivisionActivity
import com.renmerio.vttools.view.DragTimeView

/**
 * Keeps the dragged range in whole seconds, which the cut command takes: the start and end in cut mode, the cut
 * point (as the end of the first part) in split mode, where DragTimeView reports (0, cut point, remainder).
 */
class DragTimeCallback(private val activity: AudioDivisionActivity) : DragTimeView.DragTimeListener {
    override fun onBorderScroll(leftInterval: Float, rightInterval: Float) {
    }

    override fun onProgressScroll(start: Long, middle: Long, end: Long) {
        // Integer division truncates: start 4,500 ms and end 30,999 ms give 4 and 30 in cut mode.
        // With divType 8 (split), middle is used as the end instead.
        activity.startIndex = (start / 1000).toInt()
        activity.endIndex = ((if (activity.divType == 8) middle else end) / 1000).toInt()
    }
}
