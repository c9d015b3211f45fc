/*
 * Rename listener that ignores the new name and only redraws the list from fragment.files.
 */
package app.ui.events.files

import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.FilesRenameDialog

class FilesRefreshListener(val fragment: FilesFragment) : FilesRenameDialog.RenameListener {
    override fun onRenamed(newName: String?) {
        fragment.updateFiles(fragment.files)
    }
}
