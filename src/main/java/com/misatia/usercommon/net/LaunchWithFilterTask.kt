/*
 * Runs a request on the IO dispatcher, then calls onSuccess or onError back on the caller's
 * context. Any thrown exception is mapped by ExceptionHandler into an error code and message. When
 * showLoading is set, the view model is told loading ended afterwards.
 */
package com.misatia.usercommon.net

import com.misatia.scommon.base.BaseViewModel
import com.misatia.scommon.net.ApiException

import errors.handling.net.api.ExceptionHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T: Any> launchWithFilterTask(scope: CoroutineScope,
                                          model: BaseViewModel,
                                          taskOfRetrofit: suspend CoroutineScope.() -> ApiResult<T>,
                                          onSuccess: suspend (T) -> Unit,
                                          onError: (code: Int, msg: String) -> Unit,
                                          showLoading: Boolean) {
    try {
        val realAns = withContext(Dispatchers.IO) {
            taskOfRetrofit(this)
        }
        if (realAns.isSuccessful) {
            onSuccess(realAns.data)
        } else {
            // A non-200 error string must be numeric; otherwise toInt throws and the catch below
            // reports it through onError.
            onError.invoke(realAns.error.toInt(), realAns.msg)
        }
    } catch (e: Exception) {
        val apiException: ApiException = ExceptionHandler.handleException(e)
        onError.invoke(apiException.errorCode, apiException.errorMsg)
    } finally {
        // runs on success, handled failure and rethrown errors alike
        if (showLoading) {
            model.notifyLoaded()
        }
    }
}
