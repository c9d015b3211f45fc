/*
 * Sorts the fragment's shared `files` list in place by the chosen type, then switches to the main
 * dispatcher to refresh the adapter and save the list. A list of zero or one entries is left as it
 * is. A type outside 0 to 5 leaves the order unchanged, but the list is still refreshed and saved.
 */
package com.renmerio.vttools.ui.fragment

import common.data.FileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SortFilesCoroutine(val owner: SortDialogListener, private val sortType: Int) {

    fun run() {
        val fragment = owner.fragment
        val files = fragment.files

        // 0/1: modified time, 2/3 (the sort dialog's size rows) and 4/5: size; even ascending, odd descending
        when (sortType) {
            0 -> if (files.size > 1) files.sortWith(SortByModifiedAsc())
            1 -> if (files.size > 1) files.sortWith(SortByModifiedDesc())
            2 -> if (files.size > 1) files.sortWith(SortBySizeAsc())
            3 -> if (files.size > 1) files.sortWith(SortBySizeDesc())
            4 -> if (files.size > 1) files.sortWith(SortBySizeAsc())
            5 -> if (files.size > 1) files.sortWith(SortBySizeDesc())
        }
        // Adapter notifications must happen on the main thread, so the refresh and the save move
        // there after the sort.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.fileAdapter.notifyDataSetChanged()
            FileRepository.saveFiles(fragment.files)
        }
    }
}
