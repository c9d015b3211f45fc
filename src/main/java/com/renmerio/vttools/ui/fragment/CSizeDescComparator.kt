/*
 * Orders VTFile items by file length, largest first, by swapping the operands; any other item type
 * makes the cast throw.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTFile

//降序
class CSizeDescComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues((o2 as VTFile).file.length(), (o1 as VTFile).file.length())
    }
}
