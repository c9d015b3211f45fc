/*
 * Handles a refused storage permission for the audio screen by closing the activity first, then
 * choosing a hint.
 */
package app.ui.callback

import com.renmerio.vttools.ui.AudioHandleActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * 文件名称：AudioPermissionCallback
 * 说明：音频文件权限回调
 */
class AudioPermissionCallback(private val activity: AudioHandleActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        activity.finish()
        // hasAlwaysDeniedPermission tells a permanent refusal apart from one that can still be
        // asked again.
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储权限")
        }
    }
}
