/*
 * Ignores which permissions were granted and selects tab 1 of selectView; that selection is what
 * starts the scan.
 */
package app.ui.callback

import com.renmerio.vttools.R
import com.renmerio.vttools.ui.AudioHandleActivity
import com.renmerio.vttools.view.SelectAudioView
import com.yanzhenjie.permission.Action

/** With storage granted, the first tab's scan starts. */
class PermissionGrantedCallback(private val activity: AudioHandleActivity) : Action<List<String>> {
    override fun onAction(data: List<String>) {
        activity.findViewById<SelectAudioView>(R.id.selectView).selectTab(1)
    }
}
