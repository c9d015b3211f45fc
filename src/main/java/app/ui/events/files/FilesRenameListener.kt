/*
 * Applies a name from the rename dialog to one VTFile. On success the VTFile takes the renamed
 * File and is stored back at position. A toast reports the outcome, and the list is redrawn.
 */
package app.ui.events.files

import android.widget.Toast
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.FilesRenameDialog
import com.misatia.scommon.entity.VTFile
import app.media.MediaFiles

class FilesRenameListener : FilesRenameDialog.RenameListener {
    val fragment: FilesFragment
    val vtFile: VTFile
    val position: Int

    constructor(fragment: FilesFragment, vtFile: VTFile, position: Int) {
        this.fragment = fragment
        this.vtFile = vtFile
        this.position = position
    }

    override fun onRenamed(newName: String?) {
        var msg = "修改成功"
        // A null name renames nothing and keeps the success message. A null result from renameFile
        // means the rename failed.
        if (null != newName) {
            val renamed = MediaFiles.renameFile(vtFile.file, newName)
            if (null != renamed) {
                vtFile.setFile(renamed)
                fragment.files[position] = vtFile
            } else {
                msg = "数据异常，请重试"
            }
        }
        Toast.makeText(fragment.activity, msg, Toast.LENGTH_SHORT).show()
        fragment.updateFiles(fragment.files)
    }
}
