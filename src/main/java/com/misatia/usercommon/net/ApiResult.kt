/*
 * Wraps a server reply whose error field holds "200" on success.
 */
package com.misatia.usercommon.net

import androidx.annotation.Keep

@Keep
class ApiResult<out T>(
    val error: String,
    val msg: String,
    val data: T
) {
    val isSuccessful: Boolean
        get() = "200" == error
}
