package user.ui.helper

import app.module.pay.callback.PayCallback
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.ui.PayActivity

/**
 * A failure reloads the goods list, an invalid token leaves the page as a WeChat payment's success does, and a
 * cancel only shows a toast.
 */
class PayResultListener(private val activity: PayActivity) : PayCallback {
    override fun onPayFailed(code: Int, message: String) {
        activity.showToast("支付失败")
        PayActivity.reloadGoods(activity)
    }

    override fun onTokenInvalid() {
        PayActivity.exitToLoginAndBaidu(activity)
    }

    override fun onPayCancelled() {
        activity.showToast("支付取消")
    }
}
