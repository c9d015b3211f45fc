/*
 * Shows a toast saying storage permission is needed. When PermissionUtils reports the list as
 * permanently denied, the toast also asks the user to enable the permission manually.
 */
package user.ui.helper

import app.util.permission.PermissionUtils
import app.util.permission.ResultCallback
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.ui.ActivityServiceWx

class StoragePermissionHandler<T>(private val activity: ActivityServiceWx) : ResultCallback {
    override fun onResult(o: Any?) {
        val list = o as List<T>?
        if (PermissionUtils.isPermanentlyDenied(activity, list)) {
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储权限")
        }
    }
}
