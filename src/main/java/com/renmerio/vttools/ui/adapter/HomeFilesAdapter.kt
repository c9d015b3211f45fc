/*
 * Binds VTFile rows in item_files_file for the home list. It fills in the name, size and modified
 * date, and shows the dot only for items with isResult set.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles
import shared.datetime.util.format.DateFormatter
import java.io.File

class HomeFilesAdapter(list: List<VTFile>?) :
        BaseQuickAdapter<VTFile, BaseViewHolder>(R.layout.item_files_file, list as MutableList<VTFile>?) {
    init {
        // The more and selection views report child clicks, though convert leaves their visibility
        // and icons as the layout defines them.
        addChildClickViewIds(R.id.im_file_more)
        addChildClickViewIds(R.id.im_file_select)
    }

    override fun convert(holder: BaseViewHolder, item: VTFile) {
        val f: File = item.file
        holder.setText(R.id.tv_file_name, f.name)
                .setText(
                        R.id.tv_file_desc,
                        "${MediaFiles.formatFileSize(f.length())}  ${
                            DateFormatter.formatDate(
                                    f.lastModified())}"
                )
        holder.setVisible(
                R.id.view_point,
                item.isResult
        )
    }
}
