/*
 * Runs the complaint and feedback screen, which switches between an input form and a list of
 * earlier replies. FdVm drives it: initView asks it to load replies, and the replies observer
 * feeds showReplies, which picks the visible panel. The submit button sends the typed text through
 * doTouSu. When the submitResult observer fires, the held list is cleared and replies are loaded
 * again, so the list refreshes after each submission.
 */
package com.misatia.usercommon.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.usercommon.R
import com.misatia.usercommon.entity.ReplyResp
import com.renmerio.vttools.ui.adapter.ReplyAdapter
import com.misatia.usercommon.vm.FdVm
import app.user.common.util.StatusBarHelper

class FeedbackActivity : BaseActivity<FdVm>() , View.OnClickListener{
    /**
     * Created in initView around replies; showReplies later hands it each non-empty list received.
     */
    var adapter: ReplyAdapter? = null

    /**
     * Starts as an empty list and is replaced by showReplies with each non-empty list received.
     * The submit logic checks it to know whether replies exist.
     */
    var replies: MutableList<ReplyResp.Reply>? = ArrayList<ReplyResp.Reply>()
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }
    override fun initListener() {
        viewModel.replies.observe(this, { replies ->
            showReplies(this, replies)
        })
        viewModel.submitResult.observe(this, {
            // Because the list is cleared first, the submit button submits again rather than
            // toggling until the reload answers.
            replies?.clear()
            viewModel.loadReplies()
        })
    }

    override fun initView() {
        StatusBarHelper.setColor(
            this,
            SConfig.getColor(R.color.white)
        )
        findViewById<TextView>(R.id.tv_title)?.setText("投诉建议")
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        adapter = ReplyAdapter(replies)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        viewModel.loadReplies()

        val viewArray= arrayOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<TextView>(R.id.tv_submit)
        )
        for (view in viewArray) view?.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.im_back -> finish()
            R.id.tv_submit -> {
                // With replies shown, the button switches back to the input form first; with the
                // form shown, it submits.
                if(!replies.isNullOrEmpty() && findViewById<LinearLayout>(R.id.ll_feedback)?.visibility != View.VISIBLE){
                    findViewById<RecyclerView>(R.id.recyclerView)?.visibility= View.GONE
                    findViewById<LinearLayout>(R.id.ll_feedback)?.visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_submit)?.text = "提交"
                    return
                }
                viewModel.doTouSu(findViewById<EditText>(R.id.et_content)?.text.toString())
            }
        }
    }

    companion object{
        fun showReplies(activity: FeedbackActivity, replies: MutableList<ReplyResp.Reply>?) {
            // Null or empty shows the form. Otherwise the list is shown and the button gets the
            // feedback label, visible only when the first reply has status 1. For example, a list
            // whose first reply has status 0 hides the button, so the form cannot be reopened.
            if (!replies.isNullOrEmpty()) {
                activity.findViewById<LinearLayout>(R.id.ll_feedback)?.visibility=View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility=View.VISIBLE
                // Replaces the adapter's data with the received list, which the screen keeps too.
                activity.replies = replies
                activity.adapter?.setNewInstance(replies)
                activity.findViewById<TextView>(R.id.tv_submit)?.visibility =
                    if (replies[0].status == 1) View.VISIBLE else View.GONE
                activity.findViewById<TextView>(R.id.tv_submit)?.text = "反馈与意见"
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_feedback)?.visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_submit)?.text = "提交"
                activity.findViewById<TextView>(R.id.tv_submit)?.visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            }
        }



    }

}
