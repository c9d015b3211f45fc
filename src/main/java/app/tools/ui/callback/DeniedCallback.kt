/*
 * Tells the user that storage is missing, opening the settings page when the denial is permanent.
 * It then calls restoreUi in either case, so the cut screen is usable again.
 */
package app.tools.ui.callback

import com.renmerio.vttools.ui.AudioDivisionActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/** Without storage the cut can't run: it says so, and opens the settings page when only it can grant them. */
class DeniedCallback(private val activity: AudioDivisionActivity) : Action<List<String>> {
    override fun onAction(data: List<String>) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储权限")
        }
        activity.restoreUi()
    }
}
