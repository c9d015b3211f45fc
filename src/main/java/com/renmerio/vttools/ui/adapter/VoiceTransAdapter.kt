/*
 * Binds VoiceTransEntity items as a two-sided conversation. LEFT and RIGHT items each get their
 * own layout and show the item's text and its translate string.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.scommon.entity.VoiceTransEntity

class VoiceTransAdapter(list: List<VoiceTransEntity>?) : BaseMultiItemQuickAdapter<VoiceTransEntity, BaseViewHolder>(
        list as MutableList<VoiceTransEntity>?
) {
    init {
        addItemType(VoiceTransEntity.LEFT, R.layout.item_trans_left)
        addItemType(VoiceTransEntity.RIGHT, R.layout.item_trans_right)
        // Each side has its own play button id, so a child-click listener can tell the side from
        // the clicked view's id.
        addChildClickViewIds(R.id.im_voice_playLeft,R.id.im_voice_playRight)
    }

    override fun convert(holder: BaseViewHolder, item: VoiceTransEntity) {
        // View ids differ between the two layouts, so each branch writes only to the ids of its
        // own side.
        when (holder.itemViewType) {
            VoiceTransEntity.LEFT -> {
                holder.setText(R.id.tv_btext1, item.text).setText(
                        R.id.tv_atext1,
                        item.translate
                )
            }
            VoiceTransEntity.RIGHT -> {
                holder.setText(R.id.tv_btext2, item.text).setText(
                        R.id.tv_atext2, item.translate
                )
            }
        }
    }
}
