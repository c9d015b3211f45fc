/*
 * Saves a real-time transcription after the rename dialog: the audio file, under its current or
 * new name, is added to FileRepository together with the text in et_result, and the screen closes.
 * A failed rename adds nothing and keeps the screen open; a toast reports the outcome on every
 * path.
 */
package app.ui.callback

import android.text.TextUtils
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.NoMenuEditText
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles
import common.data.FileRepository
import java.io.File

class TimeTransRenameCallback(private val activity: TimeTransActivity, private val file: File) :
    FilesRenameDialog.RenameListener {

    override fun onRenamed(name: String?) {
        var msg = "保存成功"
        // Both null and empty count as keeping the name, unlike RecorderFileRenameCallback, which
        // renames on an empty string.
        if (TextUtils.isEmpty(name)) {
            val vtFile = VTFile()
            vtFile.isResult = true
            vtFile.file = file
            val tvResult = activity.findViewById<NoMenuEditText>(R.id.et_result)
            // The trim drops spaces and control characters at both ends.
            val result = tvResult?.text.toString().trim { it <= ' ' }
            vtFile.resultStr = result
            FileRepository.addFiles(vtFile)
            activity.finish()
        } else {
            val newFile = MediaFiles.renameFile(file, name)
            if (newFile != null) {
                val vtFile = VTFile()
                vtFile.isResult = true
                vtFile.file = newFile
                val tvResult = activity.findViewById<NoMenuEditText>(R.id.et_result)
                val result = tvResult?.text.toString().trim { it <= ' ' }
                vtFile.resultStr = result
                FileRepository.addFiles(vtFile)
                activity.finish()
            } else {
                msg = "数据异常，请重试"
            }
        }
        activity.showToast(msg)
    }
}
