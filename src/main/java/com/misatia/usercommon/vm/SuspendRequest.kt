/*
 * Gives every BaseViewModel a one-line way to make a user API call. A coroutine in viewModelScope
 * sets the loading state, then hands the call, its success handler and an error handler bound to
 * the view model to launchWithFilterTask.
 */
package com.misatia.usercommon.vm

import androidx.lifecycle.viewModelScope
import com.misatia.scommon.base.BaseViewModel
import com.misatia.scommon.entity.StateEvent
import com.misatia.usercommon.net.ApiResult
import com.misatia.usercommon.net.LaunchWithFilterOnError
import com.misatia.usercommon.net.launchWithFilterTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs a user API call in the view model's scope: loading first, then the data or the error as the state. */
fun <T : Any> BaseViewModel.suspendRequest(
    task: suspend CoroutineScope.() -> ApiResult<T>,
    onSuccess: suspend (T) -> Unit,
    showLoading: Boolean = true
) {
    viewModelScope.launch {
        // With showLoading false no LOADING state is set here, but the flag is still passed on.
        if (showLoading) setState(StateEvent.LOADING)
        launchWithFilterTask(this, this@suspendRequest, task, onSuccess, LaunchWithFilterOnError(this@suspendRequest), showLoading)
    }
}
