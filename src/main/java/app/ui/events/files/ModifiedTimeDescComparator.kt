package app.ui.events.files

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class ModifiedTimeDescComparator<T> : Comparator<T> {
    /**
     * Newest first, because o2 is compared with o1. E.g. times 100 and 300 sort as 300, 100. Items
     * that are not VTFile throw ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as VTFile).file.lastModified(),
                (o1 as VTFile).file.lastModified())
    }
}
