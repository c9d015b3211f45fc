/*
 * Saves the result file once the rename dialog closes. An empty or null name saves the file as it
 * is. Any other name first renames it through MediaFiles.renameFile. activity.keepFile is set in
 * every case, and a toast reports success or a retry message.
 */
package app.ui.callback

import android.text.TextUtils
import com.renmerio.vttools.ui.VideoWordsActivity
import com.renmerio.vttools.view.FilesRenameDialog
import app.media.MediaFiles
import java.io.File

/**
 * desciption : 文件保存
 */
class VideoSaveCallback : FilesRenameDialog.RenameListener {
    val activity: VideoWordsActivity
    val file: File

    constructor(activity: VideoWordsActivity, file: File) {
        this.activity = activity
        this.file = file
    }

    override fun onRenamed(newName: String?) {
        var msg = "保存成功"
        if (TextUtils.isEmpty(newName)) {
            VideoWordsActivity.saveResultFile(activity, file)
        } else {
            val renamed = MediaFiles.renameFile(file, newName!!)
            // A null return means the rename failed, and nothing is saved then.
            if (null != renamed) {
                VideoWordsActivity.saveResultFile(activity, renamed)
            } else {
                msg = "数据异常，请重试"
            }
        }
        activity.keepFile = true
        activity.showToast(msg)
    }
}
