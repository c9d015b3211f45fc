/*
 * Takes the sort type the dialog reports and runs SortFilesCoroutine for it in a GlobalScope
 * coroutine on the IO dispatcher, so the sort is not bound to the fragment's lifecycle.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.view.FilesSortDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SortDialogListener(val fragment: FilesFragment) : FilesSortDialog.SortListener {
    override fun onSortSelected(sortType: Int) {
        // Sorting runs off the main thread
        GlobalScope.launch(Dispatchers.IO) {
            SortFilesCoroutine(this@SortDialogListener, sortType).run()
        }
    }
}
