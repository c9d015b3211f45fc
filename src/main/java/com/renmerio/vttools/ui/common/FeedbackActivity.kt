/*
 * Complaint and suggestion screen that switches between a list of past feedback with replies and
 * an input form. loadReplies fetches the list on start and after each submission. Its result
 * decides which of recyclerView and ll_feedback is visible and what tv_submit says. onClick reads
 * that visibility: with replies listed, the first tap on tv_submit only swaps to the form, and a
 * tap with the form showing posts the text and then reloads.
 */
package com.renmerio.vttools.ui.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.FeedbackResp
import com.renmerio.vttools.entity.ReplyResp
import com.renmerio.vttools.http.ApiClient
import com.renmerio.vttools.http.ErrorHandler
import com.renmerio.vttools.ui.adapter.ReplyAdapter
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_feedback.*
import okhttp3.MediaType
import okhttp3.RequestBody

class FeedbackActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_feedback

    var replyAdapter: ReplyAdapter? = null
    /**
     * Starts as an empty list handed to the adapter, and loadReplies later replaces it with the
     * server's list. onClick checks it to decide whether tv_submit swaps views or submits.
     */
    var replies: MutableList<ReplyResp.Reply>? = mutableListOf()

    override fun initView() {
        tv_title?.text = "投诉建议"
        recyclerView?.layoutManager = LinearLayoutManager(this)
        replyAdapter = ReplyAdapter(replies)
        recyclerView?.adapter = replyAdapter

        loadReplies()
        arrayOf<View>(im_back, tv_submit).forEach {
            it.setOnClickListener(this)
        }
    }

    fun loadReplies() {
        showLoading("")
        var reply = ReplyResp.Reply()
        // The request body is a default-constructed Reply serialized by Gson, with no fields set
        // here.
        val json = Gson().toJson(reply)
        val body = RequestBody.create(MediaType.parse("application/json"), json)
        // Work runs on the io scheduler, and the last observeOn moves delivery to the main thread
        // so the consumer can update views.
        ApiClient.getApi().getReplyList(body).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindLifecycle()).subscribe(Consumer {
                it as ReplyResp
                hideLoading()
                // Only the string "200" in error counts as success. Any other value toasts msg and
                // falls back to the empty form.
                if (it.error == "200") {
                    replies = it.data
                    if ((replies?.size ?: 0) > 0) {
                        ll_feedback?.visibility = View.GONE
                        recyclerView?.visibility = View.VISIBLE
                        replyAdapter?.setNewInstance(replies)
                        // The size check above guarantees that index 0 exists. tv_submit stays
                        // visible only when the first reply has status 1. For example, if the
                        // first item has status 0, the button is hidden and no new feedback can be
                        // started from the list.
                        tv_submit?.visibility = if (replies!![0].status == 1) View.VISIBLE else View.GONE
                        tv_submit?.text = "反馈与意见"
                    } else {
                        ll_feedback?.visibility = View.VISIBLE
                        tv_submit?.text = "提交"
                        tv_submit?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                    }
                } else {
                    showToast(it.msg)
                    ll_feedback?.visibility = View.VISIBLE
                    tv_submit?.text = "提交"
                    tv_submit?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                }
            }, ErrorHandler)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> finish()
            R.id.tv_submit -> {
                //已有回复 点击后再提一个反馈; with the form shown, the tap submits
                if (replies != null && (replies?.size ?: 0) > 0 && ll_feedback?.visibility != View.VISIBLE) {
                    recyclerView?.visibility = View.GONE
                    ll_feedback?.visibility = View.VISIBLE
                    tv_submit?.text = "提交"
                    return
                }
                showLoading("正在提交数据")
                val reply = FeedbackResp.Feedback()
                reply.content = et_content?.text.toString()

                val json = Gson().toJson(reply)
                val body = RequestBody.create(MediaType.parse("application/json"), json)
                ApiClient.getApi().submitFeedback(body).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindLifecycle())
                    .subscribe(Consumer<Any> {
                        hideLoading()
                        // Reloading after success refetches the list, which brings back the list
                        // view if the server now returns at least one reply.
                        loadReplies()
                    }, ErrorHandler)
            }
        }
    }
}
