/*
 * Passes every request on to the rest of the chain unchanged and returns the response as it is.
 */
package ext.util.leading.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** The first interceptor of the user API's chain; requests pass through it unchanged. */
object LeadingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
