package app.ui.events.files

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class ModifiedTimeComparator<T> : Comparator<T> {
    /**
     * Newest first, because o2 is compared with o1. E.g. times 100 and 300 sort as 300, 100. A
     * missing file has lastModified 0 and therefore sorts last.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as VTFile).file.lastModified(),
            (o1 as VTFile).file.lastModified()
        )
    }
}
