/*
 * Builds a PayReq from the order fields the server issued and sends it to the WeChat app. Failures
 * it can detect at once come back through PayCallback on the UI thread: -1 when WeChat is not
 * installed, and -2 when the request is not sent.
 */
package lib.common.pay.wechat

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat Pay through the WeChat SDK: it hands the server's order to the WeChat app. Without WeChat installed, or when
 * the request can't be sent, it reports an error.
 */
class WechatPayManager private constructor(private val activity: Activity) {
    interface PayCallback {
        fun onPaySuccess()

        fun onPayError(code: Int, message: String)

        fun onPayCancel()
    }

    fun start(appid: String, partnerId: String?, prepayId: String, nonceStr: String?, timestamp: String, sign: String, callback: PayCallback) {
        // A new api object is made for each payment with the given app id, and it is registered
        // before sending.
        val api = WXAPIFactory.createWXAPI(activity, appid, true)
        if (!api.isWXAppInstalled) {
            activity.runOnUiThread { callback.onPayError(-1, "未安装微信") }
            return
        }
        api.registerApp(appid)
        val request = PayReq().apply {
            appId = appid
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.nonceStr = nonceStr
            timeStamp = timestamp
            // A fixed package value goes with every order; the other fields are passed on as
            // given.
            packageValue = "Sign=WXPay"
            this.sign = sign
        }
        if (!api.sendReq(request)) {
            activity.runOnUiThread { callback.onPayError(-2, "微信支付请求失败") }
        }
    }

    companion object {
        /**
         * Each call returns a new manager bound to the given activity.
         */
        fun getInstance(activity: Activity) = WechatPayManager(activity)
    }
}
