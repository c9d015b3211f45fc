/*
 * Keeps the elapsed time across pauses by moving the chronometer's base.
 */
package shared.tools.app.widget

import android.os.SystemClock
import android.widget.Chronometer

/** A chronometer that pauses and goes on from where it stopped. */
class RecordTimer {
    var chronometer: Chronometer? = null

    /** The time already counted when the timer was paused, in ms. */
    var pausedTime = 0L

    fun start() {
        // Setting the base pausedTime ms in the past makes the display resume where it stopped:
        // after 5000 ms were counted, it shows 00:05 again.
        chronometer?.base = SystemClock.elapsedRealtime() - pausedTime
        chronometer?.start()
    }

    fun pause() {
        chronometer?.let {
            pausedTime = SystemClock.elapsedRealtime() - it.base
            it.stop()
        }
    }

    fun reset() {
        // Zeroes the count but does not stop a running chronometer.
        pausedTime = 0L
        chronometer?.base = SystemClock.elapsedRealtime()
    }
}
