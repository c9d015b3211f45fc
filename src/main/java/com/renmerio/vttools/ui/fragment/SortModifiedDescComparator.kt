/*
 * Orders entries newest-modified first by swapping the operands. Each folder counts as the current
 * time, read anew on every comparison, so folders come ahead of files modified earlier.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTEntity

//降序，文件夹按当前时间计
class SortModifiedDescComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues(
            if ((o2 as VTEntity).type == VTEntity.FILE) o2.vtFile?.file?.lastModified() else System.currentTimeMillis(),
            if ((o1 as VTEntity).type == VTEntity.FILE) o1.vtFile?.file?.lastModified() else System.currentTimeMillis()
        )
    }
}
