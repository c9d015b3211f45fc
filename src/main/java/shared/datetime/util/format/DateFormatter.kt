/*
 * Formats epoch milliseconds in the device's default time zone and locale.
 */
package shared.datetime.util.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date and time that the file lists show, e.g. "2026-12-15 18:30". */
object DateFormatter {
    @JvmStatic
    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
}
