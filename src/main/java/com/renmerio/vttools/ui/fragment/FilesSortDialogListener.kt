/*
 * Applies a choice from the sort dialog to the top-level list, fragment.vtEntities, and then
 * redraws mAdapter. Indexes 0 to 3 pick modified-ascending, modified-descending, size-ascending
 * and size-descending. Any other index leaves the order unchanged but still redraws. The sort
 * works in place, so the fragment's vtEntities keeps the new order for later clicks and deletions
 * that index into it.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTEntity
import com.renmerio.vttools.view.FilesSortDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilesSortDialogListener(private val fragment: FilesFragment3) : FilesSortDialog.OnSortListener {

    override fun onSort(index: Int) {
        // On the main thread, which alone reads and changes the adapter's list.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.run {

                val entities = vtEntities

                when(index) {
                    0->{
                        // A list of zero or one entry needs no sorting.
                        if (entities.size > 1){
                            entities.sortWith(SortModifiedAscComparator<VTEntity>())
                        }
                    }
                    1->{
                        if (entities.size > 1){
                            entities.sortWith(SortModifiedDescComparator<VTEntity>())
                        }
                    }
                    2->{
                        if (entities.size > 1){
                            entities.sortWith(SortSizeAscComparator<VTEntity>())
                        }
                    }
                    3->{
                        if (entities.size > 1){
                            entities.sortWith(SortSizeDescComparator<VTEntity>())
                        }
                    }
                }

                // Queued on Main behind the running coroutine, so the redraw runs only after the
                // sort has finished.
                GlobalScope.launch(Dispatchers.Main){
                    mAdapter.notifyDataSetChanged()
                }
            }

        }
    }
}
