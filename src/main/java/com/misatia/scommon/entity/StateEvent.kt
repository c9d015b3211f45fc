/*
 * Both fields are var, so an event can be changed after it is made.
 */
package com.misatia.scommon.entity

/** A view model's state: loading, loaded, or a server or request error code with its message. */
class StateEvent(var type: Int, var msg: String?) {
    companion object {
        const val LOADING = -1
        const val LOADED = -2
    }
}
