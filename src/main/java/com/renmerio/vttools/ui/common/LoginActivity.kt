/*
 * Runs the phone-number login screen. Tapping the code label requests a verification code for the
 * entered number, and tapping the login label sends the number and code together. Both requests
 * serialize a LoginResp.Login with Gson into a JSON body and go through the DataManager singleton
 * on an io thread, with results delivered on the main thread. initData wires the three clickable
 * views to onClick, and initView styles the status bar. CodeCountDownTimer turns the code label
 * into an unclickable seconds countdown, and onDestroy cancels it.
 */
package com.renmerio.vttools.ui.common

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.LoginResp
import com.renmerio.vttools.http.DataManager
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody
import app.user.common.util.StatusBarHelper

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun initData() {
        val array = arrayOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<TextView>(R.id.tv_code),
            findViewById<TextView>(R.id.tv_login)
        )
        // Each view in the array routes to onClick, which branches on its id.
        for (i in array.indices) {
            array[i].setOnClickListener(this)
        }
    }

    override fun initView() {
        // colour the top bar for the login screen
        StatusBarHelper.setColor(
            this,
            resources.getColor(R.color.color_top_login),
            1
        );
        StatusBarHelper.setLightMode(
            this
        );
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.im_back -> {
                finish()
            }
            R.id.tv_code -> {
                val less = "请输入手机号"
                val mobileText = findViewById<EditText>(R.id.et_mobile)
                // trim with it <= ' ' strips leading and trailing spaces and control characters,
                // so input made only of blanks counts as empty below.
                val mobile = mobileText?.getText().toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(mobile)) {
                    showToast(less)
                    return
                }
                val codeText = findViewById<EditText>(R.id.et_code)
                // Focus moves to the code field as soon as the number passes the check, before the
                // request returns.
                codeText?.requestFocus()
                val login = LoginResp.Login()
                login.mobile = mobile
                val json = Gson().toJson(login)
                val body = RequestBody.create(MediaType.parse("application/json"), json)
                // The request runs on an io thread and getVerification and throwableConsumer are
                // called on the main thread, after the stream is converted by
                // `as`(bindLifecycle()).
                DataManager.getInstance().getVerificationCode(body).
                        subscribeOn(Schedulers.io()) // 指定被观察者的线程
                        .observeOn(AndroidSchedulers.mainThread()) // 指定观察者的线程
                        .`as`(bindLifecycle()).subscribe(getVerification(this), throwableConsumer(this))
            }
            R.id.tv_login -> {
                val lessMobile = "请输入手机号"
                val mobileText = findViewById<EditText>(R.id.et_mobile)
                val mobile = mobileText?.getText().toString().trim { it <= ' ' }
                val lessCode = "请输入验证码"
                val codeText = findViewById<EditText>(R.id.et_code)
                val ver_code = codeText?.getText().toString().trim { it <= ' ' }

                // The number is checked before the code, so when both are empty only the number
                // prompt shows.
                if (TextUtils.isEmpty(mobile)) {
                    showToast(lessMobile)
                    return
                }

                if (TextUtils.isEmpty(ver_code)) {
                    showToast(lessCode)
                    return
                }
                val loginView = findViewById<TextView>(R.id.tv_login)
                // Disabling the login label blocks repeat taps while the request is in flight;
                // nothing in this method enables it again.
                loginView?.setEnabled(false)
                val login = LoginResp.Login()
                login.mobile = mobile
                login.ver_code = ver_code
                var reqString = Gson().toJson(login)
                val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        reqString
                )
                // mapLogin(mobile) runs on an io thread between the network call and the
                // main-thread subscriber, so its work stays off the UI thread; goLogin and
                // errorLogin then receive the result or the failure.
                DataManager.getInstance().login(body).
                        subscribeOn(Schedulers.io()) // 指定被观察者的线程
                        .observeOn(Schedulers.io()).map(mapLogin(mobile))
                        .observeOn(AndroidSchedulers.mainThread()) // 指定观察者的线程
                        .`as`(bindLifecycle()).subscribe(goLogin(this), errorLogin(this))
            }
        }
    }

    /**
     * Holds the running countdown so onDestroy can cancel it; it stays null until a timer is
     * assigned.
     */
    var codeTimer: CodeCountDownTimer? = null

    /**
     * Both callbacks look up tv_code each time they run and change only that view.
     */
    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val textView = findViewById<TextView>(R.id.tv_code)
            textView?.let {
                it.setClickable(false)
                it.setTextColor(it.getResources().getColor(R.color.text_99));
                // Integer division shows whole seconds left; for example, 59500 ms gives "59" and
                // 999 ms gives "0".
                it.setText("" + (millisUntilFinished / 1000))
            }
        }

        /**
         * Restores the normal colour and the retry label, and makes the view clickable again so
         * another code can be requested.
         */
        override fun onFinish() {
            val textView = findViewById<TextView>(R.id.tv_code)
            textView?.let {
                it.setTextColor(it.getResources().getColor(R.color.text_main));
                it.setText("重新获取")
                it.setClickable(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish callbacks once the activity is destroyed.
        codeTimer?.cancel()
    }
}
