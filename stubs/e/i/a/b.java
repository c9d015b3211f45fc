// Stand-in for the recorder library's MP3 recorder (a device and a native encoder, not served), under the names the
// code calls: h = recording, j = paused, e = the wave list, l = its length, m = the volume cap, f = the error handler.
package e.i.a;

import android.os.Handler;

import java.io.File;
import java.util.List;

public class b extends MicRecorder {
    public volatile boolean h;
    public volatile boolean j;
    public List<Short> e;
    public int l;
    public int m;
    public Handler f;

    public b(File file) {
        super(file);
    }

    @Override
    protected boolean isRunning() {
        return h;
    }

    @Override
    protected void setRunning(boolean running) {
        h = running;
    }

    @Override
    protected boolean isPaused() {
        return j;
    }

    @Override
    protected List<Short> waveList() {
        return e;
    }

    @Override
    protected int waveLimit() {
        return l;
    }

    @Override
    protected Handler errorHandler() {
        return f;
    }
}
