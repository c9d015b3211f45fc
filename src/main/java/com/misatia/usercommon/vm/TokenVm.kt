/*
 * Requests a token with the given body through suspendRequest and publishes the returned user
 * response, which may be null, to userResult.
 */
package com.misatia.usercommon.vm

import androidx.lifecycle.MutableLiveData
import com.misatia.scommon.base.BaseViewModel
import com.misatia.scommon.entity.UserResp
import okhttp3.RequestBody
import user.api.UserApiCaller

class TokenVm : BaseViewModel() {
    /**
     * 用户信息
     * */
    val userResult = MutableLiveData<UserResp?>()

    fun getToken(requestBody: RequestBody) {
        suspendRequest({
            UserApiCaller.api.getToken(requestBody)
        }, {
            userResult.value = it
        })
    }
}
