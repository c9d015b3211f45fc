/*
 * Applies a choice from the sort dialog to the open folder's file list, fragment.vtFiles, and then
 * redraws the folder adapter. Indexes 0 to 3 pick modified-ascending, modified-descending,
 * size-ascending and size-descending. Any other index leaves the order as it is but still triggers
 * the redraw. The list is sorted in place, so the fragment's own vtFiles holds the new order
 * afterwards.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTFile
import com.renmerio.vttools.view.FilesSortDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilesCSortDialogListener(private val fragment: FilesFragment3) : FilesSortDialog.OnSortListener {

    override fun onSort(index: Int) {
        // On the main thread, which alone reads and changes the adapter's list.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.run {

                val files = vtFiles

                when(index) {
                    0->{
                        // A list of zero or one entry is already in order, so the sort is skipped.
                        if (files.size > 1){
                            files.sortWith(CModifiedAscComparator<VTFile>())
                        }
                    }
                    1->{
                        if (files.size > 1){
                            files.sortWith(CModifiedDescComparator<VTFile>())
                        }
                    }
                    2->{
                        if (files.size > 1){
                            files.sortWith(CSizeAscComparator<VTFile>())
                        }
                    }
                    3->{
                        if (files.size > 1){
                            files.sortWith(CSizeDescComparator<VTFile>())
                        }
                    }
                }

                // This second launch on Main is queued behind the running coroutine, so the redraw
                // runs only after the sort has finished. mCAdapter is assigned only when a folder
                // is opened.
                GlobalScope.launch(Dispatchers.Main){
                    mCAdapter.notifyDataSetChanged()
                }
            }

        }
    }
}
