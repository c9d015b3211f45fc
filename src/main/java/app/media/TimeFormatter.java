package app.media;

import java.text.SimpleDateFormat;

public class TimeFormatter {

    /**
     * Takes milliseconds. The pattern has no hour field, so whole hours never show.
     */
    public static String formatDuration(long duration) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(duration);
    }
}
