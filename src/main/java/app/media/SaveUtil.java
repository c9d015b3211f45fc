/*
 * Creates the folder, then joins the name, "_", the current millis and the suffix onto the folder
 * path, adding no separator.
 */
package app.media;

import java.io.File;

/** A new file path in the app's folder: the name, the time and the suffix. */
public class SaveUtil {
    public static String getSavePath(String name, String suffix) {
        new File(MediaFiles.getAppDirectory()).mkdirs();
        return MediaFiles.getAppDirectory() + name + "_" + System.currentTimeMillis() + suffix;
    }
}
