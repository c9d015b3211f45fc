/*
 * Starts recording whenever the permission action fires, without looking at the permission list
 * passed in.
 */
package app.ui.callback

import com.renmerio.vttools.ui.RecorderActivity
import com.yanzhenjie.permission.Action

/**
 * 文件名称：RecorderStoragePermissionCallback
 * 说明：存储权限回调
 */
class RecorderStoragePermissionCallback(private val activity: RecorderActivity) : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>) {
        RecorderActivity.startRecording(activity)
    }
}
