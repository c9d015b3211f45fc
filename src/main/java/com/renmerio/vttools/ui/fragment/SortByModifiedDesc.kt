/*
 * Orders entries newest first by swapping the arguments of the last-modified comparison.
 */
package com.renmerio.vttools.ui.fragment

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class SortByModifiedDesc : Comparator<VTFile> {
    override fun compare(a: VTFile, b: VTFile): Int {
        return java.lang.Long.compare(b.file.lastModified(), a.file.lastModified())
    }
}
