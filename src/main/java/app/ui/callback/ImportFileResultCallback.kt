/*
 * Takes an audio file picked from another app, resolves its file path through the media DATA
 * column, copies it into the app directory and adds the copy to FileRepository as a result. The
 * content query's cursor is the one shared resource, and each exit branch shown closes it. A
 * successful import closes every activity except the main one, then this one.
 */
package app.ui.callback

import android.app.Activity
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.media.MediaFiles
import com.renmerio.vttools.base.ActManager
import com.renmerio.vttools.ui.ImportActivity
import com.misatia.scommon.entity.VTFile
import common.data.FileRepository
import com.blankj.utilcode.util.FileUtils
import java.io.File

/**
 * 文件名称：ImportFileResultCallback
 * 说明：本地文件导入回调
 */
class ImportFileResultCallback(val activity: ImportActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Any result code other than RESULT_OK, such as a cancelled picker, does nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            // 存放音视频信息的数组
            val filePathColumn = arrayOf(MediaStore.Audio.Media.DATA)
            val cursor = activity.contentResolver.query(uri!!, filePathColumn, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                // A missing or null DATA column means no file path is available, so the import
                // stops here.
                if (columnIndex < 0 || cursor.getString(columnIndex) == null) {
                    activity.showToast("文件类型不匹配")
                    cursor.close()
                    return
                }
                val filePath = cursor.getString(columnIndex)
                val file = File(filePath)
                val newFile =
                    File(MediaFiles.getAppDirectory() + "导入音频_" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(file))
                FileUtils.copy(file, newFile)
                activity.showToast("已保存到文件库")

                val vtFile = VTFile()
                vtFile.file = newFile
                vtFile.isResult = true
                FileRepository.addFiles(vtFile)
                ActManager.instance.closeAllExceptMain()
                activity.finish()
                cursor.close()
            } else {
                cursor?.close()
                activity.showToast("文件异常")
            }
        }
    }
}
