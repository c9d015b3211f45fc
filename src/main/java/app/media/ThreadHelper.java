/*
 * Both are made once, when the class loads; the cached pool starts a new thread when none is idle
 * and reuses idle ones.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The main thread's handler, and the executor for work off it. */
public class ThreadHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
