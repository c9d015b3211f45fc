/*
 * Replaces Environment's storage state under Robolectric with one that always reports mounted, so
 * code that checks it before using external storage goes ahead.
 */
package backend;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** The tests' device has its external storage mounted, where the app keeps its folder (robolectric.properties). */
@Implements(Environment.class)
public class MountedStorage extends ShadowEnvironment {
    @Implementation
    public static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
