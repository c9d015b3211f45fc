/*
 * Orders VTFile items by file length in bytes, smallest first; any other item type makes the cast
 * throw ClassCastException.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTFile

//升序
class CSizeAscComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues((o1 as VTFile).file.length(), (o2 as VTFile).file.length())
    }
}
