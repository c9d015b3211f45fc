/*
 * Forwards each request to the next link unchanged and returns that link's response untouched.
 */
package ext.util.trailing.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** The last interceptor of the user API's chain before the logger; requests pass through it unchanged. */
object TrailingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
