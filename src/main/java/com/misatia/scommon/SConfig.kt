/*
 * Process-wide holder for the app context, resources, configuration and result-file list, plus a
 * broadcast helper; context must be set before sendAction runs or any VTBase is built.
 */
package com.misatia.scommon

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.misatia.scommon.entity.VTFile

@SuppressLint("StaticFieldLeak")
object SConfig {
    lateinit var context: Context

    var resources: Resources? = null
    var config: Configuration? = null;
    var registered = false
    fun getColor(resId: Int): Int {
        // Throws when resources has not been set.
        return resources?.getColor(resId)!!
    }
    val resultFiles:ArrayList<VTFile> by lazy {
        ArrayList<VTFile>()
    }
    fun sendAction(action:String){
        // Actions get a fixed prefix, e.g. sendAction("login") sends "action_broadcastlogin", the
        // action BaseFragment registers for.
        val intent = Intent("action_broadcast"+action)
        var bundle = Bundle()
        intent.putExtras(bundle)
        context.sendBroadcast(intent)
    }
}
