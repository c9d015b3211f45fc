/*
 * Loads user info through suspendRequest, saves its fields under "user." keys with FileRepository,
 * then publishes the user to the user LiveData.
 */
package com.misatia.usercommon.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.misatia.scommon.base.BaseViewModel
import com.misatia.scommon.entity.UserResp
import okhttp3.RequestBody
import user.api.UserApiCaller
import common.data.FileRepository

class UserVm : BaseViewModel() {
    val user = MutableLiveData<UserResp.User?>()

    fun getUserData(requestBody: RequestBody) {
        suspendRequest({
            UserApiCaller.api.getUserInfo(requestBody)
        }, {
            setUserInfoResult(it)
        })
    }

    private fun setUserInfoResult(user: UserResp.User?) {
        // A null user skips all saving but is still published below, so observers see null while
        // previously saved values stay as they were.
        user?.apply {
            FileRepository.save("user.mobile", mobile)
            FileRepository.save("user.level", level)
            FileRepository.save("user.maturity_time", maturity_time)
            // A string template turns a null field into the text "null", so these keys can hold
            // "null" rather than nothing.
            FileRepository.save("user.is_vip", "$is_vip")
            FileRepository.save("user.qq", "$qq")
            FileRepository.save("user.phone", "$phone")
            FileRepository.save("user.uid", "$uid")
            FileRepository.save("user.show_im", "$show_im")
            FileRepository.save("user.show_wechat", "$show_wechat")
            FileRepository.save(
                "user.worker_order",
                "$show_worker_order"
            )
            FileRepository.save(
                "user.wechat_num",
                "${wechat.wechat_num}"
            )
            FileRepository.save(
                "user.wechat_qrcode",
                "${wechat.wechat_qrcode}"
            )
            FileRepository.save(
                "user.show_ticket",
                "$show_ticket"
            )
            // The token is saved only when it is non-empty, so an empty or missing token leaves
            // any earlier saved token in place.
            if (!TextUtils.isEmpty(token)) {
                FileRepository.save("user.token", token)
            }
        }
        this.user.value = user
    }
}
