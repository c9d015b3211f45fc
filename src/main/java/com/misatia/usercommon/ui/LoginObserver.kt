package com.misatia.usercommon.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import com.misatia.scommon.SConfig
import com.misatia.usercommon.R

// kind 0 restarts the code countdown, kind 1 closes the login screen
class LoginObserver<T>(private val kind: Int, private val owner: Any?) : Observer<T> {
    /**
     * An owner that is not a LoginActivity, or a kind other than 0 or 1, throws.
     */
    override fun onChanged(t: T?) {
        when (kind) {
            0 -> {
                (owner as LoginActivity).apply {
                    // Cancelling first keeps an earlier timer from writing to the same label.
                    countDownTimer?.cancel()
                    // Runs for 30 s with a tick each second.
                    countDownTimer = CodeCountDownTimer(30 * 1000, 1000)
                    countDownTimer?.start()
                    // No new code request until the countdown ends.
                    findViewById<TextView>(R.id.tv_code)?.apply {
                        isEnabled = false
                    }
                }
            }
            1 -> {
                (owner as LoginActivity).apply {
                    finish()
                }
                // Sent after finish so other screens can refresh for the new login.
                SConfig.sendAction("login")
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

}
