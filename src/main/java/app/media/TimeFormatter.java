package app.media;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatter {

    /**
     * Takes milliseconds. The pattern has no hour field, so whole hours never show.
     */
    public static String formatDuration(long duration) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // A duration, not a clock time: no zone offset may shift it.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(duration);
    }
}
