/*
 * Returns the same path as MediaFiles.getAppDirectory(), unchanged.
 */
package app.media;

/** The app's own folder, where its recordings and results are kept. */
public class SFileUtils {
    public static String getAppPath() {
        return MediaFiles.getAppDirectory();
    }
}
