/*
 * Uses the same keys as the ascending order, largest first by swapping the operands, so a folder
 * with createTime 12222222222222 comes ahead of a 5000000-byte file.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTEntity

//降序，文件夹按创建时间计
class SortSizeDescComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues(
            if ((o2 as VTEntity).type == VTEntity.FILE) o2.vtFile.file.length() else o2.vtDir.createTime,
            if ((o1 as VTEntity).type == VTEntity.FILE) o1.vtFile.file.length() else o1.vtDir.createTime
        )
    }
}
