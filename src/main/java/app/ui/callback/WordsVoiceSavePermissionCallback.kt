package app.ui.callback

import com.renmerio.vttools.ui.WordsVoiceSaveActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * 文件名称：WordsVoiceSavePermissionCallback
 * 说明：文字转音频file存储
 */
class WordsVoiceSavePermissionCallback(private val activity: WordsVoiceSaveActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        // Only a permanent refusal opens the settings page, with its hint; the dialog is
        // dismissed on both paths.
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            activity.goToAppSettings()
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
        } else {
            activity.showToast("此功能需要申请存储权限")
        }
        activity.dismissDialogDelayed()
    }
}
