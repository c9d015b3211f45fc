/*
 * Loads the signed-in user's feedback tickets and submits new ones, each sent as a JSON body
 * through the user API. The results land in two LiveData fields that the screen observes, and
 * suspendRequest sets the loading and error states around each call.
 */
package com.misatia.usercommon.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.misatia.scommon.base.BaseViewModel
import com.misatia.usercommon.entity.FeedbackResp
import com.misatia.usercommon.entity.ReplyResp
import okhttp3.MediaType
import okhttp3.RequestBody
import user.api.UserApiCaller

class FdVm : BaseViewModel() {
    /** The user's tickets with their replies. */
    val replies = MutableLiveData<MutableList<ReplyResp.Reply>>()

    val submitResult = MutableLiveData<FeedbackResp.Feedback>()

    /**
     * Any entity becomes a JSON request body through a new Gson.
     */
    private fun body(request: Any) = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(request))

    fun loadReplies() {
        // An empty Reply is sent as the body, and the returned list is copied into a mutable list.
        suspendRequest({ UserApiCaller.api.getWorkerList(body(ReplyResp.Reply())) }, {
            replies.value = it.toMutableList()
        })
    }

    fun doTouSu(content: String) {
        val feedback = FeedbackResp.Feedback().apply { this.content = content }
        suspendRequest({ UserApiCaller.api.addWorkerOrder(body(feedback)) }, { submitResult.value = it })
    }
}
