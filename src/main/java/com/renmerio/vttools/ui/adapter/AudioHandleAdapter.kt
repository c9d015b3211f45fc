/*
 * Binds VTFile rows in item_audio_handle, showing each file's name and a line with its size and
 * modified date. Each row also shows one of two controls, chosen by the item's action: a check
 * toggle for the "合并" action, or a text label naming any other action.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles
import shared.datetime.util.format.DateFormatter
import java.io.File

class AudioHandleAdapter(list: List<VTFile>?) : BaseQuickAdapter<VTFile, BaseViewHolder>(
        R.layout.item_audio_handle, list as MutableList<VTFile>?
) {

    init {
        // Only the check toggle reports child clicks; the action label does not.
        addChildClickViewIds(R.id.im_file_check)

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

                .setGone(R.id.im_file_check, "合并" != item.action)
                .setGone(R.id.im_file_trans, "合并" == item.action)
                .setText(R.id.im_file_trans, item.action)
                .setBackgroundResource(
                        R.id.im_file_check,
                        if (item.isCheck) R.mipmap.icon_audio_check else R.mipmap.icon_audio_uncheck
                )
    }
}
