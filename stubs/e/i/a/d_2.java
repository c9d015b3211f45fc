// Stand-in for the recorder library's PCM recorder (a device, not served), under the names the code calls:
// g = recording, i = paused, e_4 = the wave list, k = its length, l = the volume cap, f = the error handler.
// The real-time recognizer bridge (e.i.a.e.c) listens to what it records.
package e.i.a;

import android.os.Handler;

import java.io.File;
import java.util.List;

public class d_2 extends MicRecorder {
    public volatile boolean g;
    public volatile boolean i;
    public List<Short> e_4;
    public int k;
    public int l;
    public Handler f;
    /** The recognizer bridge's hook, set by e.i.a.e.c.a. */
    public volatile e.i.a.e.c.Listener bridge;

    public d_2(File file) {
        super(file);
    }

    @Override
    protected boolean isRunning() {
        return g;
    }

    @Override
    protected void setRunning(boolean running) {
        g = running;
    }

    @Override
    protected boolean isPaused() {
        return i;
    }

    @Override
    protected List<Short> waveList() {
        return e_4;
    }

    @Override
    protected int waveLimit() {
        return k;
    }

    @Override
    protected Handler errorHandler() {
        return f;
    }

    @Override
    protected void onAudio(byte[] buffer, int length) {
        e.i.a.e.c.Listener listener = bridge;
        if (listener != null) listener.onAudio(buffer, length);
    }
}
