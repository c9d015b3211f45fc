package user.ui.helper

import app.module.pay.callback.PayCallback
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.ui.PayActivity

/**
 * A failure reloads the goods list, an invalid token logs out and exits, and a cancel only shows a
 * toast.
 */
class PayResultListener(private val activity: PayActivity) : PayCallback {
    override fun onPayFailed(code: Int, message: String) {
        showToast(activity, "支付失败")
        PayActivity.reloadGoods(activity)
    }

    override fun onTokenInvalid() {
        PayActivity.logoutAndExit(activity)
    }

    override fun onPayCancelled() {
        showToast(activity, "支付取消")
    }
}
