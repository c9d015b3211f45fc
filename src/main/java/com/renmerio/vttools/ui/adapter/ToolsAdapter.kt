package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.Section
import com.renmerio.vttools.entity.ToolsSectionEntity

/**
 * gridLayout is cast to a non-null list, so passing null throws despite the nullable type.
 */
class ToolsAdapter(res: Int, headRes: Int, gridLayout: List<ToolsSectionEntity>?) :
        BaseSectionQuickAdapter<ToolsSectionEntity, BaseViewHolder>(headRes, gridLayout as MutableList<ToolsSectionEntity>) {
    init {
        setNormalLayout(res)
        addChildClickViewIds(R.id.im_tools)
    }

    override fun convert(helper: BaseViewHolder, item: ToolsSectionEntity) {
        // Normal rows must carry a Section in course, or the cast throws ClassCastException.
        val tools: Section = item.course as Section
        helper.setText(R.id.tv_desc, tools.desc).setImageResource(R.id.im_tools, tools.iconId)
    }

    override fun convertHeader(helper: BaseViewHolder, item: ToolsSectionEntity) {
        // A header whose course is not a String keeps whatever text the recycled view already had.
        if (item.course is String) {
            helper.setText(
                    R.id.tv_head,
                    item.course as String
            )
        }
    }
}
