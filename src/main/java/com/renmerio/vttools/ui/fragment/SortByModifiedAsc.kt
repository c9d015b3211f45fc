/*
 * Orders VTFile entries by their file's last-modified time, oldest first, compared as longs.
 */
package com.renmerio.vttools.ui.fragment

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class SortByModifiedAsc : Comparator<VTFile> {
    override fun compare(a: VTFile, b: VTFile): Int {
        return java.lang.Long.compare(a.file.lastModified(), b.file.lastModified())
    }
}
