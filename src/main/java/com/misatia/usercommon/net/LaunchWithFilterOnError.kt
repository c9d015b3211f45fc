/*
 * Error callback that forwards each code and message to the view model's setState.
 */
package com.misatia.usercommon.net

import com.misatia.scommon.base.BaseViewModel

class LaunchWithFilterOnError(private val model: BaseViewModel) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        model.setState(code, msg)
    }
}
