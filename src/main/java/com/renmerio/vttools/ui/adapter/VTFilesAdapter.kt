/*
 * Binds a mixed list of VTEntity items in which each item's type picks its layout. FILE items
 * render their vtFile with size and modified date, and DIR items render their vtDir with name and
 * creation date. Both kinds share the more button, the selection icon driven by isStatus and
 * isCheck, and the isResult dot. Clicks on the more and selection views are reported as child
 * clicks.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.VTDir
import com.renmerio.vttools.entity.VTEntity
import com.misatia.scommon.entity.VTFile
import shared.datetime.util.format.DateFormatter
import app.media.MediaFiles

class VTFilesAdapter : BaseMultiItemQuickAdapter<VTEntity, BaseViewHolder>() {
    init {
        addItemType(VTEntity.FILE, R.layout.item_files_file)
        addItemType(VTEntity.DIR, R.layout.item_files_folds)
        addChildClickViewIds(R.id.im_file_more)
        addChildClickViewIds(R.id.im_file_select)
    }

    override fun convert(holder: BaseViewHolder, item: VTEntity) {
        // These run before the type switch, so both row kinds show the more button and hide
        // im_file_trans.
        holder.setGone(R.id.im_file_more, false)
        holder.setGone(R.id.im_file_trans, true)
        when (holder.itemViewType) {
            VTEntity.FILE -> {
                // File rows read vtFile; folder rows read vtDir instead.
                val f: VTFile = item.vtFile
                holder.setText(R.id.tv_file_name, f.file.name)
                        .setText(
                                R.id.tv_file_desc,
                                "${MediaFiles.formatFileSize(f.file.length())}  ${
                                    DateFormatter.formatDate(
                                            f.file
                                                    .lastModified())
                                }"
                        )
                holder.setImageResource(R.id.im_file_type, R.mipmap.icon_file_voice)
            }
            // A folder's description holds only its creation date, with no size, unlike file rows.
            VTEntity.DIR -> {
                val dir: VTDir = item.vtDir
                holder.setText(R.id.tv_file_name, "${dir.name}")
                        .setText(R.id.tv_file_desc, "${DateFormatter.formatDate(dir.createTime)}")
                holder.setImageResource(R.id.im_file_type, R.mipmap.icon_files_file)
            }
        }
        // Both types share this selection handling, and it sets every case, so recycled rows of
        // either kind never keep stale icons.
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
        holder.setVisible(
                R.id.view_point,
                item.isResult
        )
    }
}
