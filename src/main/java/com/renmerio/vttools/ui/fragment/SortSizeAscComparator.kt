/*
 * Orders entries smallest first. A file's key is its length in bytes and a folder's key is its
 * createTime, so a folder with createTime 12222222222222 sorts after a 5000000-byte file.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTEntity

//升序，文件夹按创建时间计
class SortSizeAscComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues(
            if ((o1 as VTEntity).type == VTEntity.FILE) o1.vtFile.file.length() else o1.vtDir.createTime,
            if ((o2 as VTEntity).type == VTEntity.FILE) o2.vtFile.file.length() else o2.vtDir.createTime
        )
    }
}
