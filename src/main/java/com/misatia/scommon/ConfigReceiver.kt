/*
 * Sorts each received broadcast by substrings of its action: "baidu", then "mine", then the
 * result-file and main-files actions.
 */
package com.misatia.scommon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ConfigReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent with a null action throws here.
        if (intent.action!!.contains("baidu")){

        }else if (intent.action!!.contains("mine")){

        }else{
            if (intent.action!!.contains("action_result_file")){

            }else if (intent.action!!.contains("action_main_files")){

            }
        }
    }
}
