/*
 * Flips the row's check and keeps mergePaths, keyed by absolute path, in step with it. It then
 * redraws that row and refreshes the merge button.
 */
package app.ui.callback

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.ui.AudioHandleActivity

/** The merge check: a tap adds the file to the files to merge, or takes it out. */
class ItemChildClickCallback(private val activity: AudioHandleActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as VTFile
        item.isCheck = !item.isCheck
        // The new check state picks the branch: a checked row adds its path and an unchecked row
        // removes it.
        if (item.isCheck) activity.mergePaths.add(item.file.absolutePath) else activity.mergePaths.remove(item.file.absolutePath)
        adapter.notifyItemChanged(position)
        activity.updateMergeButton()
    }
}
