/*
 * Adapter that fills one item_help row per Section, putting the section's icon field into tv_title
 * and its desc into tv_content; the list given to the constructor becomes the adapter's data.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.usercommon.entity.Section

class HelpAdapter(list: List<Section>?) :
    BaseQuickAdapter<Section, BaseViewHolder>(R.layout.item_help, list as MutableList<Section>?) {

    override fun convert(holder: BaseViewHolder, section: Section) {
        holder.setText(R.id.tv_title, section.icon)
            .setText(R.id.tv_content, section.desc)
    }
}
