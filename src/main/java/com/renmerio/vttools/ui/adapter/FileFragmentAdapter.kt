/*
 * Binds VTFile rows in item_files_file with the file's name, size and modified date. A selection
 * icon appears only while the item's isStatus flag is set, and a dot marks items with isResult.
 * The more button and the selection icon report child clicks to the host.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles
import shared.datetime.util.format.DateFormatter
import java.io.File

class FileFragmentAdapter(list: List<VTFile>?) :
        BaseQuickAdapter<VTFile, BaseViewHolder>(R.layout.item_files_file, list as MutableList<VTFile>?) {
    init {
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
        // Every branch sets the selection view's visibility, and its icon when shown, so a
        // recycled row never keeps the previous item's state.
        if (item.isStatus) {
            holder.setGone(R.id.im_file_select, false)
            if (item.isCheck) {
                holder.setBackgroundResource(R.id.im_file_select, R.mipmap.icon_audio_check)
            } else {
                holder.setBackgroundResource(R.id.im_file_select, R.mipmap.icon_audio_uncheck)
            }
        } else {
            holder.setGone(R.id.im_file_select, true)
        }
        // setVisible switches between VISIBLE and INVISIBLE rather than GONE, so the dot keeps its
        // space and the row layout does not shift.
        holder.setVisible(
                R.id.view_point,
                item.isResult
        )
    }
}
