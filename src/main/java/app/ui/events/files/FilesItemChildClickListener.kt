/*
 * Handles taps on child views of a file row. Unless select mode is on, the more icon opens
 * FilesItemMoreDialog with a FilesMoreActionListener bound to the tapped VTFile and its index. The
 * select icon toggles the row's check state through the fragment.
 */
package app.ui.events.files

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.FilesItemMoreDialog
import com.misatia.scommon.entity.VTFile
import com.lxj.xpopup.core.PopupInfo

/**
 * desciption : 文件列表子元素点击响应。
 */
class FilesItemChildClickListener : OnItemChildClickListener {

    val fragment: FilesFragment

    constructor(fragment: FilesFragment) {
        this.fragment = fragment
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val vtFile: VTFile = adapter.data[position] as VTFile
        if (R.id.im_file_more == view.id) {
            if (fragment.isSelectMode) return
            // The adapter position can differ from the index in fragment.files when the adapter
            // shows another list, so the index is found by object. indexOf gives -1 if the file is
            // absent.
            val clickFile = fragment.files.indexOf(vtFile)
            val activity: FragmentActivity? = fragment.activity
            val moreDialog = if (activity != null) FilesItemMoreDialog(activity, 0) else null
            moreDialog!!.popupInfo = PopupInfo()
            moreDialog.show()
            moreDialog.setListener(FilesMoreActionListener(fragment, vtFile, clickFile))
            fragment.fileAdapter.notifyDataSetChanged()
        } else if (R.id.im_file_select == view.id) {
            fragment.toggleFileCheck(position, vtFile)
        }
    }
}
