/*
 * Maps any throwable from a request to an ApiException with a numeric code and a message for the
 * user. The three local codes, 1000 to 1002, lie outside the range of HTTP status codes.
 */
package errors.handling.net.api

import com.google.gson.JsonParseException
import com.misatia.scommon.net.ApiException
import retrofit2.HttpException
import java.io.IOException

/** Turns a failed request into the code and message that the screen shows. */
object ExceptionHandler {
    const val NETWORK_ERROR = 1002
    const val PARSE_ERROR = 1001
    const val UNKNOWN = 1000

    /**
     * An ApiException keeps its own code. An HTTP error keeps its status, so 404 gives a message
     * ending "(404)". Anything unmatched falls to UNKNOWN with its own message.
     */
    fun handleException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException(e.code(), "网络错误(${e.code()})")
        is IOException -> ApiException(NETWORK_ERROR, "网络连接失败，请检查网络")
        is JsonParseException, is NumberFormatException -> ApiException(PARSE_ERROR, "数据解析错误")
        else -> ApiException(UNKNOWN, e.message ?: "未知错误")
    }
}
