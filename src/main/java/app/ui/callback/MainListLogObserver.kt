/*
 * Logs one fixed line whenever the observed file list changes, without reading the list; a shared
 * instance is provided.
 */
package app.ui.callback

import android.util.Log
import androidx.lifecycle.Observer
import com.misatia.scommon.entity.VTFile

class MainListLogObserver : Observer<MutableList<VTFile>> {
    companion object {
        val instance = MainListLogObserver()
    }
    override fun onChanged(t: MutableList<VTFile>?) {
        Log.i("==main===","main: ===filsmain===")
    }
}
