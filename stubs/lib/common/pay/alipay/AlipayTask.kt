// Billing stand-in for the Alipay payment (its SDK is not served): no payment ever completes. An order without an
// order string fails; any other is cancelled, as when the Alipay app is missing. The answer comes on the main thread.
package lib.common.pay.alipay

import android.os.Handler
import android.os.Looper

class AlipayTask(private val client: AlipayClient, private val orderString: String?) : Runnable {
    override fun run() {
        Handler(Looper.getMainLooper()).post {
            val listener = client.listener ?: return@post
            if (orderString.isNullOrEmpty()) listener.onPayFailed(4000, "订单信息错误") else listener.onPayCancelled()
        }
    }
}
