/*
 * Handles a storage refusal on the video screen. A permanent denial opens the settings page and
 * shows the longer toast; any other refusal shows only the short one.
 */
package app.tools.core.ui

import com.renmerio.vttools.ui.VideoWordsActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/** Without storage the export can't run: it says so, and opens the settings page when only it can grant it. */
class PermissionDeniedCallback(private val activity: VideoWordsActivity) : Action<List<String>> {
    override fun onAction(data: List<String>) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储权限")
        }
    }
}
