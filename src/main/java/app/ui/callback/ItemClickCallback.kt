/*
 * Builds a bundle with the file's absolute path and the screen's actionType, then picks what to do
 * by actionType.
 */
package app.ui.callback

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.ui.AudioDivisionActivity
import com.renmerio.vttools.ui.AudioHandleActivity
import com.renmerio.vttools.view.AudioFormatDialog

/**
 * A tapped row goes to its tool: trim (7) and split (8) open the cut screen, conversion (9) asks for the target format
 * and converts, and merge (6) checks the row as its check does.
 */
class ItemClickCallback(private val activity: AudioHandleActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as VTFile
        val bundle = Bundle().apply {
            putString("intent_path", item.file.absolutePath)
            putInt("intent_type", activity.actionType)
        }
        when (activity.actionType) {
            // Merge mode reuses the check's handler, so a tap on the row and a tap on its check
            // behave the same.
            6 -> ItemChildClickCallback(activity).onItemChildClick(adapter, view, position)
            9 -> {
                val dialog = AudioFormatDialog(activity)
                // The bundle is captured here and used only when the listener gets a suffix; if no
                // suffix is picked, nothing is converted.
                dialog.setSuffixListener { suffix -> AudioHandleActivity.convertFormat(activity, suffix, bundle) }
                XPopup.Builder(activity).asCustom(dialog).show()
            }
            else -> activity.launchActivity(AudioDivisionActivity::class.java, bundle)
        }
    }
}
