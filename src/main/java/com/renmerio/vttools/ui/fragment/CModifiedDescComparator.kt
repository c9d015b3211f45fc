/*
 * Orders VTFile items newest-modified first by swapping the operands; a non-VTFile item or a
 * missing file yields null and sorts last.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTFile

//降序
class CModifiedDescComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues((o2 as? VTFile)?.file?.lastModified(), (o1 as? VTFile)?.file?.lastModified())
    }
}
