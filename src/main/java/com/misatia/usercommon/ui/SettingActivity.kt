/*
 * Decides from the stored token what to show. With no token it opens LoginActivity and closes
 * itself before any view is wired. Otherwise it shows the stored mobile and uid and wires the back
 * and logout buttons.
 */
package com.misatia.usercommon.ui

import android.view.View
import android.widget.TextView
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.NoViewModel
import com.misatia.usercommon.R
import common.data.FileRepository

/**
 * The account page of the Mine tab. Logged out, it hands over to the login screen; logged in, it shows the account
 * and logs out.
 */
class SettingActivity : BaseActivity<NoViewModel>() {
    override fun getLayoutId() = R.layout.activity_setting

    override fun initView() {
        if (FileRepository.getString("user.token").isEmpty()) {
            navigateTo(LoginActivity::class.java, null)
            // The return keeps the rest of initView from running on a screen that is already
            // finishing.
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_title).text = "账号设置"
        findViewById<TextView>(R.id.tv_account).text = "${FileRepository.get("user.mobile")}（ID：${FileRepository.get("user.uid")}）"
        findViewById<View>(R.id.im_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_logout).setOnClickListener {
            // Logout saves null under user.<key> for every key in USER_KEYS, then sends the login
            // action and closes. A stored key missing from that list would survive the logout.
            USER_KEYS.forEach { FileRepository.save("user.$it", null) }
            SConfig.sendAction("login")
            finish()
        }
    }

    override fun initListener() {
    }

    companion object {
        /** Every user key that a login or the user info stores. */
        val USER_KEYS = listOf(
            "token", "mobile", "level", "maturity_time", "is_vip", "qq", "phone", "uid", "show_im", "show_wechat",
            "worker_order", "wechat_num", "wechat_qrcode", "show_ticket"
        )
    }
}
