package app.ui.events.files

import com.misatia.scommon.entity.VTFile
import java.util.Comparator

class ModifiedTimeComparator<T> : Comparator<T> {
    /**
     * Also newest first, since o2 is compared with o1. A missing file has lastModified 0 and
     * therefore sorts last.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as VTFile).file.lastModified(),
            (o1 as VTFile).file.lastModified()
        )
    }
}
