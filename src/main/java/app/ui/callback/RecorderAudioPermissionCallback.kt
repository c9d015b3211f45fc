package app.ui.callback

import com.renmerio.vttools.ui.RecorderActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * 文件名称：RecorderAudioPermissionCallback
 * 说明：录音权限回调
 */
class RecorderAudioPermissionCallback(private val activity: RecorderActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        // The settings page opens only on permanent refusal; otherwise just the ask-again hint is
        // shown.
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储，麦克风权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储，麦克风权限")
        }
    }
}
