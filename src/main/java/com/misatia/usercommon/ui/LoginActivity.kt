/*
 * Logs a user in by mobile number and SMS code. Taps on back, get-code and login all go through
 * one onClick, which checks the inputs and calls LoginVm. Results come back through LiveData
 * observed with LoginObserver, which starts the code countdown after an SMS result or closes the
 * screen after login. The countdown is created by that observer and stored here, so it can be
 * restarted and cancelled on destroy.
 */
package com.misatia.usercommon.ui

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.R
import com.misatia.usercommon.entity.LoginResp
import com.misatia.usercommon.vm.LoginVm
import app.user.common.util.StatusBarHelper

class LoginActivity : BaseActivity<LoginVm>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Set by LoginObserver on each SMS result; null until the first code request.
     */
    var countDownTimer: CodeCountDownTimer? = null

    override fun initListener() {
        // Kind 0 must go with the SMS result and kind 1 with the login result; swapping them would
        // close the screen as soon as a code is sent.
        viewModel.smsResult.observe(this, LoginObserver<LoginResp.Login>(0, this))
        viewModel.loginResult.observe(this, LoginObserver<LoginResp.Login>(1, this))
    }

    override fun initData() {
        val views = arrayOf<View>(
            findViewById<ImageView>(R.id.im_back),
            findViewById<TextView>(R.id.tv_code),
            findViewById<TextView>(R.id.tv_login)
        )
        views.forEach {
            it.setOnClickListener(this)
        }
    }

    override fun initView() {
        StatusBarHelper.setColor(this, SConfig.getColor(R.color.color_top_login))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.im_back -> finish()
            R.id.tv_login -> {
                // trim with it <= ' ' removes spaces and control characters at both ends, so a
                // number made only of blanks counts as empty.
                val mobile =
                    findViewById<EditText>(R.id.et_mobile)?.text.toString().trim { it <= ' ' }
                val code = findViewById<EditText>(R.id.et_code)?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码")
                    return
                }
                viewModel.doLogin(mobile, code)
            }
            R.id.tv_code -> {
                val mobile =
                    findViewById<EditText>(R.id.et_mobile)?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号")
                    return
                }
                // Moves the cursor to the code field so the user can type the code once it
                // arrives.
                findViewById<EditText>(R.id.et_code)?.requestFocus()
                viewModel.getSMS(mobile)
            }
            else -> {
            }
        }
    }

    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_code)?.apply {
                isClickable = false
                setTextColor(resources.getColor(R.color.text_99))
                // Shows whole seconds left, rounded down: with LoginObserver's 30000 ms total and
                // 1000 ms ticks, 29400 ms left shows 29.
                text = (millisUntilFinished / 1000).toString()
            }
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.tv_code)?.apply {
                setTextColor(resources.getColor(R.color.text_main))
                text = "重新获取"
                isClickable = true
                // Re-enables the get-code view that LoginObserver disabled when it started the
                // countdown.
                isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, which would otherwise keep updating views of the finished activity.
        countDownTimer?.cancel()
    }
}
