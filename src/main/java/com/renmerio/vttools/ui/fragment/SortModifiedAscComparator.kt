/*
 * Orders top-level entries oldest-modified first. Each folder counts as 0, so folders come before
 * any file with a real modification time.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTEntity

//升序，文件夹按0计
class SortModifiedAscComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues(
            if ((o1 as VTEntity).type == VTEntity.FILE) o1.vtFile?.file?.lastModified() else 0L,
            if ((o2 as VTEntity).type == VTEntity.FILE) o2.vtFile?.file?.lastModified() else 0L
        )
    }
}
