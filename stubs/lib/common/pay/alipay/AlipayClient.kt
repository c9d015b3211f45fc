// Billing stand-in for the Alipay client (its SDK is not served): it holds the listener that AlipayTask answers.
package lib.common.pay.alipay

import android.content.Context
import app.module.pay.callback.PayCallback

class AlipayClient private constructor(val context: Context) {
    var listener: PayCallback? = null

    companion object {
        fun getInstance(context: Context) = AlipayClient(context)
    }
}
