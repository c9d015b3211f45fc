/*
 * Handles the home page's more menu. Entries 0 to 2 open the audio picker, the new-file dialog and
 * the sort dialog, and entry 3 switches the list into select mode. Other positions are ignored.
 */
package app.ui.events.files

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.FilesMoreDialog

/**
 * desciption : 文件首页更多事件.
 */
class FilesMoreListener : FilesMoreDialog.MoreActionListener {
    val fragment: FilesFragment

    constructor(fragment: FilesFragment) {
        this.fragment = fragment
    }

    override fun onItemSelected(position: Int) {
        when (position) {
            0 -> fragment.openAudioPicker()
            1 -> fragment.showNewFileDialog()
            2 -> fragment.showSortDialog()
            3 -> {
                // Select mode needs at least one file, so with an empty list this entry does
                // nothing.
                if (fragment.files.size < 1) return
                fragment.isSelectMode = true
                val titleMore = fragment.requireView().findViewById<TextView>(R.id.tv_title_more)
                titleMore.setText("取消")
                titleMore.setBackground(null)

                fragment.requireView().findViewById<LinearLayout>(R.id.ll_bottom_del).setVisibility(View.VISIBLE)

                // Every row shows its select control unchecked and selectedFiles is emptied. The
                // select-all state is therefore recomputed from an empty selection before the
                // adapter redraws.
                for (item in fragment.files) {
                    item.isStatus = true
                    item.isCheck = false
                }

                fragment.selectedFiles.clear()
                fragment.updateSelectAllState()
                fragment.fileAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }
}
