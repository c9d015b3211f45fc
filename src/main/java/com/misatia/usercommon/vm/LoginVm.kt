/*
 * Requests an SMS code for a phone number, then logs in with that number and the code. Both
 * replies are published through LiveData. A successful login first stores the token and the number
 * in FileRepository, so whoever observes loginResult already finds them in the store.
 */
package com.misatia.usercommon.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.misatia.scommon.base.BaseViewModel
import com.misatia.usercommon.entity.LoginResp
import common.data.FileRepository
import okhttp3.MediaType
import okhttp3.RequestBody
import user.api.UserApiCaller

class LoginVm : BaseViewModel() {
    /** The code request's reply, which starts the countdown. */
    val smsResult = MutableLiveData<LoginResp.Login>()

    /** The login's reply, published after the token is stored. */
    val loginResult = MutableLiveData<LoginResp.Login>()

    private fun body(login: LoginResp.Login) = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(login))

    fun getSMS(mobile: String) {
        // Only the mobile is filled in; the rest of the Login entity keeps its defaults.
        val login = LoginResp.Login().apply { this.mobile = mobile }
        suspendRequest({ UserApiCaller.api.getMobileCode(body(login)) }, { smsResult.value = it })
    }

    fun doLogin(mobile: String, code: String) {
        val login = LoginResp.Login().apply {
            this.mobile = mobile
            ver_code = code
        }
        suspendRequest({ UserApiCaller.api.login(body(login)) }, {
            // save removes the key when it is given null, so a reply without a token clears any
            // stored one.
            FileRepository.save("user.token", it.token)
            FileRepository.save("user.mobile", mobile)
            loginResult.value = it
        })
    }
}
