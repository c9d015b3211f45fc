/*
 * One lazily created, app-wide stack of activities; BaseActivity adds and removes itself, so all
 * but MainActivity can be finished together.
 */
package com.renmerio.vttools.base

import android.app.Activity
import com.renmerio.vttools.ui.MainActivity
import java.util.Stack

class ActManager {
    private val activities = Stack<Activity>()

    fun getActStack(): Stack<Activity> {
        return activities
    }

    fun closeAllExceptMain() {
        for (activity in getActStack()) {
            // Matches the exact class name, so subclasses of MainActivity get finished too.
            if (activity.javaClass.name != MainActivity::class.java.name) {
                activity.finish()
            }
        }
    }

    companion object {
        val instance: ActManager by lazy { ActManager() }
    }
}
