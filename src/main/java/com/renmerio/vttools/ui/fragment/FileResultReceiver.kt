package com.renmerio.vttools.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Merges pending result files into the list when a result broadcast arrives.
 */
class FileResultReceiver(private val fragment: FilesFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // This is a substring match, so the registered action "action_broadcastaction_result_file"
        // passes it.
        if (action!!.contains("action_result_file")) {
            fragment.mergePendingFiles()
        }
    }
}
