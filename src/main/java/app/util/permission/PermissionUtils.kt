/*
 * A null list counts as empty, and each entry is turned into its string before AndPermission
 * checks it.
 */
package app.util.permission

import android.app.Activity
import com.yanzhenjie.permission.AndPermission

object PermissionUtils {
    /** True when a denied permission can only be granted from the settings page now. */
    fun isPermanentlyDenied(activity: Activity, permissions: List<*>?): Boolean =
        AndPermission.hasAlwaysDeniedPermission(activity, permissions.orEmpty().map { it.toString() })
}
