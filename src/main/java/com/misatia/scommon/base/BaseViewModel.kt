/*
 * Holds the state LiveData that the base activity and fragment observe for loading events.
 */
package com.misatia.scommon.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.misatia.scommon.entity.StateEvent

abstract class BaseViewModel : ViewModel() {
    val state: MutableLiveData<StateEvent> = MutableLiveData()
    /**
     * 发送加载状态，错误时 msg 为 错误信息
     */
    fun notifyLoaded() = setState(StateEvent.LOADED)
    fun setState(type: Int, msg: String="") {
        // Mutates and reposts one shared StateEvent, so an observer keeping an earlier event sees
        // its fields change.
        val value = state.value ?: StateEvent(0, "")
        value.type = type
        value.msg = msg
        state.value = value
    }
}
