/*
 * Orders entries largest first by comparing the second file's length against the first's.
 */
package com.renmerio.vttools.ui.fragment

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class SortBySizeDesc : Comparator<VTFile> {
    override fun compare(a: VTFile, b: VTFile): Int {
        return java.lang.Long.compare(b.file.length(), a.file.length())
    }
}
