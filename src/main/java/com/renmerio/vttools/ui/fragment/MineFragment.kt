/*
 * Shows the account page: login line, membership level and an upgrade or renew button. On each
 * resume, and on each broadcast with the login action, requestUserInfo sends the stored token as
 * JSON to getUserInfo. UserInfoSaver copies the returned fields into SpStore on an io thread, or
 * logs out on a non-200 error. updateLoginView then reads keys with the same names through SpUtils
 * on the main thread. Clicks open other screens, most of them only after a login check, and resume
 * and pause bracket an analytics page.
 */
package com.renmerio.vttools.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Lifecycle

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseFragment
import com.renmerio.vttools.entity.UserResp
import com.renmerio.vttools.ui.common.AboutActivity
import com.renmerio.vttools.ui.common.FeedbackActivity
import com.renmerio.vttools.ui.common.HelpActivity
import com.renmerio.vttools.ui.common.PayActivity
import com.renmerio.vttools.ui.common.ServiceActivity
import com.renmerio.vttools.ui.common.SettingActivity
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

import app.vt.common.net.ApiClient
import app.vt.common.net.ErrorConsumer
import app.vt.common.util.LoginHelper
import app.vt.common.util.SpStore
import app.vt.common.util.SpUtils

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_mine.*

import okhttp3.MediaType
import okhttp3.RequestBody

class MineFragment:BaseFragment(),View.OnClickListener{
    /**
     * Set in initViews and unregistered in onDestroyView; while it is still null, the unregister
     * step is skipped.
     */
    private var loginReceiver : BroadcastReceiver? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews() {
        tv_pay.setOnClickListener(this)
        ll_login.setOnClickListener(this)
        ll_server.setOnClickListener(this)
        ll_help.setOnClickListener(this)
        feedback.setOnClickListener(this)
        ll_about.setOnClickListener(this)
        // The intent's contents are ignored; any broadcast with the action below just fetches the
        // user info again.
        loginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                requestUserInfo()
            }
        }
        activity?.registerReceiver(loginReceiver,  IntentFilter("com.shcksm.vttoolslogin"))
    }
    /**
     * Settings, feedback, service and pay open only when LoginHelper.checkLogin returns true; help
     * and about open without that check, and any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.shcksm.vttools.R.id.ll_login -> {
                if(LoginHelper.checkLogin(activity)){
                    openActivity(SettingActivity::class.java,null)
                }
            }
            com.shcksm.vttools.R.id.feedback -> {
                if(LoginHelper.checkLogin(activity)){
                    openActivity(FeedbackActivity::class.java,null)
                }
            }
            com.shcksm.vttools.R.id.ll_server -> {
                if(LoginHelper.checkLogin(activity)){
                    openActivity(ServiceActivity::class.java,null)
                }
            }
            com.shcksm.vttools.R.id.ll_help -> {
                openActivity(HelpActivity::class.java,null)
            }
            com.shcksm.vttools.R.id.ll_about -> {
                openActivity(AboutActivity::class.java,null)
            }
            com.shcksm.vttools.R.id.tv_pay -> {
                if(LoginHelper.checkLogin(activity)){
                    openActivity(PayActivity::class.java,null)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered with this view goes with it.
        loginReceiver?.let { activity?.unregisterReceiver(it) }
    }

    override fun onPause() {
        super.onPause()
        // Closes the page opened by onPageStart in onResume, so the two calls stay paired.
        MobclickAgent.onPageEnd("Mine_Fragment")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from any screen opened in onClick reads the account
        // again.
        requestUserInfo()
        MobclickAgent.onPageStart("Mine_Fragment")
    }

    /**
     * Sends a User with only its token set, serialised by Gson, as the JSON request body.
     */
    fun requestUserInfo(){
        var obj = UserResp.User()
        obj.token = SpUtils.get("user.token")
        var jsonObj = Gson().toJson(obj)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObj)
        // The request and the mapper run on io threads, so SpStore writes stay off the main
        // thread. Results move to the main thread before views are touched. AutoDispose disposes
        // at ON_DESTROY, so a late response never reaches updateLoginView. Errors go to
        // ErrorConsumer and leave the view as it was.
        ApiClient.getApi().getUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(UserInfoSaver.MAPPER)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<UserResp>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({
                    // The emitted value is unused; the view is built from the keys the mapper just
                    // stored.
                    updateLoginView()
                },ErrorConsumer.INSTANCE)
    }

    /**
     * Sets two independent parts: the login line depends on user.mobile, and the membership block
     * on user.level.
     */
    private fun updateLoginView(){
        if(TextUtils.isEmpty(SpUtils.get("user.mobile"))){
            tv_login_name?.text = "点击登录"
            tv_login_status?.visibility = View.GONE
        }else{
            tv_login_name?.text = "ID："+SpUtils.get("user.uid")
            tv_login_status?.visibility = View.VISIBLE
        }
        // Levels "1", "2" and "3" each return early. For example, "3" shows the renew button and
        // the maturity_time expiry.
        when(SpUtils.get("user.level")){
            "1" ->{
                tv_desc1?.visibility = View.GONE
                tv_pay?.visibility = View.VISIBLE
                tv_pay?.text = "立即升级"
                tv_desc2?.text = "开通终身VIP，享受更多特权~"
                tv_login_status?.text = "会员状态：${SpUtils.get("user.maturity_time")}到期"
                return
            }
            "2" ->{
                tv_desc1?.visibility = View.GONE
                tv_pay?.visibility = View.GONE
                tv_desc2?.text = "您已是我们最最最尊贵的VIP，随意享受您的特权~"
                tv_login_status?.text = "会员状态：终身"
                return
            }
            "3" ->{
                tv_desc1?.visibility = View.GONE
                tv_pay?.visibility = View.VISIBLE
                tv_pay?.text = "立即续费"
                tv_desc2?.text = "会员即将到期，可以立即续费~"
                tv_login_status?.text = "会员状态：${SpUtils.get("user.maturity_time")}到期"
                return
            }
        }
        // Reached for any other user.level, including an absent one: shows the not-yet-opened
        // offer.
        tv_desc1?.visibility = View.VISIBLE
        tv_pay?.visibility = View.VISIBLE
        tv_pay?.text = "立即开通"
        tv_desc2?.text = "0.12元/天"
        tv_login_status?.text = "会员状态：未开通"
    }

    /**
     * Holds no state, so the single MAPPER instance is shared by every request.
     */
    private class UserInfoSaver: Function<UserResp, UserResp> {
        companion object {
            val MAPPER = UserInfoSaver()
        }
        override fun apply(t: UserResp): UserResp {
            val data = t.data
            // Responses with no data or an empty token pass through unchanged: nothing is stored
            // and there is no logout.
            if (data != null && !TextUtils.isEmpty(data.token)) { //成功登录了
                // Only error "200" stores the fields. Any other value, including null, logs out
                // even though a token came back.
                if("200".equals(t.error)){
                    SpStore.put("user.mobile",t.data.mobile)
                    SpStore.put("user.level",t.data.level)
                    SpStore.put("user.maturity_time",t.data.maturity_time)
                    // Concatenating with "" turns a null field into the text "null". Mobile,
                    // level, maturity_time and token are stored without this conversion.
                    SpStore.put("user.is_vip",""+t.data.is_vip)
                    SpStore.put("user.qq",""+t.data.qq)
                    SpStore.put("user.phone",""+t.data.phone)
                    SpStore.put("user.uid",""+t.data.uid)
                    SpStore.put("user.show_im",""+t.data.show_im)
                    SpStore.put("user.show_wechat",""+t.data.show_wechat)
                    SpStore.put("user.worker_order",""+t.data.show_worker_order)
                    SpStore.put("user.wechat_num",""+t.data.wechat.wechat_num)
                    SpStore.put("user.wechat_qrcode",""+t.data.wechat.wechat_qrcode)
                    SpStore.put("user.show_ticket",""+t.data.show_ticket)
                    // Overwrites user.token, the key requestUserInfo reads for its next call.
                    SpStore.put("user.token",t.data.token)
                } else {
                    LoginHelper.logout()
                }
            }
            // Returns the same response so the subscriber downstream still receives it.
            return t
        }
    }

}
