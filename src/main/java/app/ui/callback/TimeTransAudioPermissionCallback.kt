package app.ui.callback

import com.renmerio.vttools.ui.TimeTransActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * 文件名称：TimeTransAudioPermissionCallback
 * 说明：实时转写音频文件权限回调
 */
class TimeTransAudioPermissionCallback(private val activity: TimeTransActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        // The settings page and its hint apply only when a permission was permanently refused.
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储，麦克风权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储，麦克风权限")
        }
    }
}
