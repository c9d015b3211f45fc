/*
 * Binds VTFile rows in item_files_file as a plain list: the name plus a size-and-date line, with
 * no child clicks registered.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles
import shared.datetime.util.format.DateFormatter
import java.io.File

class FilesAdapter(list: List<VTFile>?) : BaseQuickAdapter<VTFile, BaseViewHolder>(
        R.layout.item_files_file, list as MutableList<VTFile>?
) {

    override fun convert(holder: BaseViewHolder, item: VTFile) {
        val f: File = item.file
        holder.setText(R.id.tv_file_name, f.name)
                .setText(
                        R.id.tv_file_desc,
                        "${MediaFiles.formatFileSize(f.length())}  ${
                            DateFormatter.formatDate(
                                    f.lastModified())}"
                )
        // The more button is hidden and im_file_trans shown on every row, so this list differs
        // from other adapters that use the same layout.
        holder.setGone(R.id.im_file_more,true)
        holder.setGone(R.id.im_file_trans,false)
    }
}
