/*
 * onAction passes the permission list to onResult as Any?, so implementers write only onResult.
 */
package app.util.permission

import com.yanzhenjie.permission.Action

/** A permission result handler, handed to AndPermission as its Action. */
interface ResultCallback : Action<List<String>> {
    fun onResult(o: Any?)

    override fun onAction(data: List<String>) = onResult(data)
}
