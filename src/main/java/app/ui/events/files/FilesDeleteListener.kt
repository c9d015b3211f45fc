/*
 * Confirm handler for deleting one file. It removes the file from disk, drops entry position from
 * fragment.files, shows a toast and redraws the list.
 */
package app.ui.events.files

import android.widget.Toast
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.ConfirmDialog
import com.blankj.utilcode.util.FileUtils
import java.io.File

class FilesDeleteListener : ConfirmDialog.ConfirmListener {
    val fragment: FilesFragment
    val file: File
    val position: Int

    constructor(fragment: FilesFragment, file: File, position: Int) {
        this.fragment = fragment
        this.file = file
        this.position = position
    }

    override fun onConfirm(text: String?) {
        FileUtils.delete(file)
        // position must still index fragment.files. Otherwise removeAt throws after the file is
        // already deleted.
        fragment.files.removeAt(position)
        Toast.makeText(fragment.activity, "删除成功", Toast.LENGTH_SHORT).show()
        fragment.updateFiles(fragment.files)
    }
}
