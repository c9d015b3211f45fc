/*
 * Finishes saving a recording after the rename dialog: the file is added to FileRepository under
 * its current or new name and the recorder screen closes, with a toast on each path.
 */
package app.ui.callback

import app.media.MediaFiles
import com.renmerio.vttools.ui.RecorderActivity
import com.renmerio.vttools.view.FilesRenameDialog
import com.misatia.scommon.entity.VTFile
import common.data.FileRepository
import java.io.File

/**
 * 文件名称：RecorderFileRenameCallback
 */
class RecorderFileRenameCallback(private val activity: RecorderActivity, private val file: File) :
    FilesRenameDialog.RenameListener {

    override fun onRenamed(fileName: String?) {
        var msg = "保存成功"
        // Null means keep the name; an empty string still goes to renameFile.
        if (fileName == null) {
            val vtFile = VTFile()
            vtFile.isResult = true
            vtFile.file = file
            FileRepository.addFiles(vtFile)
            activity.finish()
        } else {
            val newFile = MediaFiles.renameFile(file, fileName)
            if (newFile != null) {
                val vtFile = VTFile()
                vtFile.isResult = true
                vtFile.file = newFile
                FileRepository.addFiles(vtFile)
                activity.finish()
            } else {
                // A failed rename adds nothing to FileRepository and leaves the screen open.
                msg = "数据异常，请重试"
            }
        }
        activity.showToast(msg)
    }
}
