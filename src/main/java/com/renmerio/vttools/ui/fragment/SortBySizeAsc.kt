/*
 * Orders VTFile entries by file length in bytes, with the smallest first.
 */
package com.renmerio.vttools.ui.fragment

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class SortBySizeAsc : Comparator<VTFile> {
    override fun compare(a: VTFile, b: VTFile): Int {
        return java.lang.Long.compare(a.file.length(), b.file.length())
    }
}
