/*
 * Orders VTFile items oldest-modified first; an item that is not a VTFile, or has no file, yields
 * null and sorts first.
 */
package com.renmerio.vttools.ui.fragment

import com.renmerio.vttools.entity.VTFile

//升序
class CModifiedAscComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        return compareValues((o1 as? VTFile)?.file?.lastModified(), (o2 as? VTFile)?.file?.lastModified())
    }
}
