/*
 * Adapter that renders each PayComment as an item_pay_comment row. iconId is set as an image
 * resource on im_head, so it must be a drawable resource id, and name and desc fill tv_name and
 * tv_desc.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.usercommon.entity.PayComment

class PayCommentAdapter(list: List<PayComment>?) :
    BaseQuickAdapter<PayComment, BaseViewHolder>(R.layout.item_pay_comment, list as MutableList<PayComment>?) {

    override fun convert(holder: BaseViewHolder, comment: PayComment) {
        holder.setImageResource(R.id.im_head, comment.iconId)
            .setText(R.id.tv_name, comment.name)
            .setText(R.id.tv_desc, comment.desc)
    }
}
