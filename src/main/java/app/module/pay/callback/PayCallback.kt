/*
 * Reports only failure, a refused token and cancellation; the interface has no success method.
 */
package app.module.pay.callback

/** How an Alipay payment ended; a token the server refused ends in onTokenInvalid. */
interface PayCallback {
    fun onPayFailed(code: Int, message: String)

    fun onTokenInvalid()

    fun onPayCancelled()
}
