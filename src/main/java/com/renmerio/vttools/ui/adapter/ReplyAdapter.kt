/*
 * Adapter that renders each feedback Reply as an item_reply row showing the user id, creation time
 * and question, plus a block for the admin's answer.
 */
package com.renmerio.vttools.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerio.vttools.R
import com.misatia.usercommon.entity.ReplyResp

class ReplyAdapter(list: List<ReplyResp.Reply>?) :
    BaseQuickAdapter<ReplyResp.Reply, BaseViewHolder>(R.layout.item_reply, list as MutableList<ReplyResp.Reply>?) {

    override fun convert(holder: BaseViewHolder, reply: ReplyResp.Reply) {
        holder.setText(R.id.tv_name, "ID:${reply.uid}")
            .setText(R.id.tv_date, "${reply.create_time}")
            .setText(R.id.tv_question, "${reply.user_content}")
            .setGone(R.id.ll_reply, reply.status != 1)
            .setText(R.id.tv_reply_name, "${reply.admin_id}")
            .setText(R.id.tv_reply, reply.reply_content)
    }
}
