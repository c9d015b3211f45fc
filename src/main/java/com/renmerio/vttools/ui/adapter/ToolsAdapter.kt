package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.Section
import com.renmerio.vttools.entity.ToolsSectionEntity

/**
 * list is cast to a non-null list, so passing null throws despite the nullable type.
 */
class ToolsAdapter(res: Int, headRes: Int, list: List<ToolsSectionEntity>?) :
        BaseSectionQuickAdapter<ToolsSectionEntity, BaseViewHolder>(headRes, list as MutableList<ToolsSectionEntity>) {
    init {
        setNormalLayout(res)
        addChildClickViewIds(R.id.im_tools)
    }

    override fun convert(holder: BaseViewHolder, item: ToolsSectionEntity) {
        // Normal rows must carry a Section in section, or the cast throws ClassCastException.
        val tools: Section = item.section as Section
        holder.setText(R.id.tv_desc, tools.desc).setImageResource(R.id.im_tools, tools.iconId)
    }

    override fun convertHeader(helper: BaseViewHolder, item: ToolsSectionEntity) {
        // A header whose section is not a String keeps whatever text the recycled view already had.
        if (item.section is String) {
            helper.setText(
                    R.id.tv_head,
                    item.section as String
            )
        }
    }
}
