/*
 * Reloads the wrapped fragment's user data and login display whenever this receiver gets a
 * broadcast.
 */
package com.misatia.usercommon.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MineFragmentReceiver(val fragment: MineFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        fragment.loadUserData()
    }
}
