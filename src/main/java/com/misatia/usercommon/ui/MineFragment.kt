/*
 * Fills the account tab: it shows login and membership state from values kept in FileRepository
 * and routes taps on its rows to other screens. Each time the fragment resumes, it redraws from
 * the stored values and then asks UserVm for fresh user data. Most rows open their screen only
 * when ConnectionChecker reports a connection; help and about open regardless.
 * MineFragmentReceiver calls loadUserData from outside, so a broadcast triggers the same redraw
 * and request.
 */
package com.misatia.usercommon.ui

import android.content.BroadcastReceiver
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.misatia.scommon.base.BaseFragment
import com.misatia.scommon.entity.UserResp
import com.misatia.usercommon.R
import com.misatia.usercommon.vm.UserVm
import common.util.ConnectionChecker
import common.data.FileRepository
import okhttp3.MediaType
import okhttp3.RequestBody

class MineFragment : BaseFragment<UserVm>(), View.OnClickListener {

    var receiver: BroadcastReceiver? = null
    val viewCache = HashMap<Int, View>()

    companion object {
        // Creates the fragment with no arguments; all the state it shows comes from
        // FileRepository, not from a Bundle.
        fun newInstance() = MineFragment()
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_login -> {
                // When offline, the tap is ignored with no message; the same holds for the pay,
                // service and feedback rows.
                if (ConnectionChecker.isConnected(activity)) {
                    navigateTo(SettingActivity::class.java, null)
                }
            }
            R.id.tv_pay -> {
                if (ConnectionChecker.isConnected(activity)) {
                    navigateTo(PayActivity::class.java, null)
                }
            }
            R.id.ll_server -> {
                if (ConnectionChecker.isConnected(activity)) {
                    navigateTo(ActivityServiceWx::class.java, null)
                }
            }
            R.id.ll_help -> {

                navigateTo(HelpActivity::class.java, null)
            }
            R.id.feedback -> {
                if (ConnectionChecker.isConnected(activity)) {
                    navigateTo(FeedbackActivity::class.java, null)
                }
            }
            R.id.ll_about -> {

                navigateTo(AboutActivity::class.java, null)
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // Returning from any screen opened here, such as PayActivity, resumes the fragment and so
        // refreshes the shown state.
        loadUserData()
    }


     fun loadUserData() {
        // Draws from the stored values first, so the screen is filled at once, before the request
        // on the next line returns.
        updateLoginStatus()
        // The body carries the stored token, which VTBase reads when it is built.
        viewModel.getUserData(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(UserResp.User())))
    }


     /**
      * Every lookup goes through view?., so calling this before the view exists or after it is
      * destroyed changes nothing.
      */
     fun updateLoginStatus() {
        // An empty or missing stored mobile means not logged in: the name shows a login prompt and
        // the status line is hidden; otherwise the stored uid is shown.
        if (TextUtils.isEmpty(FileRepository.get("user.mobile"))) {
            view?.findViewById<TextView>(R.id.tv_login_name)?.apply {
                text = "点击登录"
            }
            view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<TextView>(R.id.tv_login_name)?.apply {
                text = "ID：${FileRepository.get("user.uid")}"
            }
            view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                visibility = View.VISIBLE
            }
        }
        // user.level picks the membership layout; any value other than 1, 2 or 3, missing
        // included, falls to the not-subscribed case. Example: level "3" shows the renew button, a
        // near-expiry hint and the stored maturity_time.
        when (FileRepository.get("user.level")) {
            "1" -> {
                view?.findViewById<TextView>(R.id.tv_desc1)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    visibility = View.VISIBLE

                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    text = "立即升级"
                }
                view?.findViewById<TextView>(R.id.tv_desc2)?.apply {
                    text = "开通终身VIP，享受更多特权~"
                }
                view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                    text = "会员状态：${FileRepository.get("user.maturity_time")}到期"
                }
            }
            "2" -> {
                // Level 2 is lifetime: the pay button is hidden and no expiry date is shown.
                view?.findViewById<TextView>(R.id.tv_desc1)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tv_desc2)?.apply {
                    text = "您已是我们最最最尊贵的VIP，随意享受您的特权~"
                }
                view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                    text = "会员状态：终身"
                }
            }
            "3" -> {
                view?.findViewById<TextView>(R.id.tv_desc1)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    text = "立即续费"
                }
                view?.findViewById<TextView>(R.id.tv_desc2)?.apply {
                    text = "会员即将到期，可以立即续费~"
                }
                view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                    text = "会员状态：${FileRepository.get("user.maturity_time")}到期"
                }
            }
            else -> {
                // This fallback is the only branch that shows tv_desc1.
                view?.findViewById<TextView>(R.id.tv_desc1)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tv_pay)?.apply {
                    text = "立即开通"
                }
                view?.findViewById<TextView>(R.id.tv_desc2)?.apply {
                    text = "0.12元/天"
                }
                view?.findViewById<TextView>(R.id.tv_login_status)?.apply {
                    text = "会员状态：未开通"
                }
            }
        }
    }

}
