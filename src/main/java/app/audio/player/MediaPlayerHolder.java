/*
 * Wraps one MediaPlayer at a time and turns its events into messages on the caller's handler. Each
 * load releases the previous player, builds a new one and prepares it asynchronously. Once the
 * player is prepared, a tick on the main looper reposts itself every TICK_MS and polls it. The
 * tick, the completion listener and release share wasPlaying, so a stop is reported once, when
 * playing turns to not playing. The owner has to call release to stop the tick.
 */
package app.audio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Plays one audio source and reports to the view's handler: what=2 the duration in ms once prepared, what=1 the
 * position in ms while playing, what=-28 when it is not playing (paused or failed), and what=0 at the end.
 */
public class MediaPlayerHolder {
    private static final int TICK_MS = 200;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    private final Handler handler;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private boolean wasPlaying;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick stops for good once mediaPlayer is null, because it returns without
            // reposting itself.
            if (mediaPlayer == null) {
                return;
            }
            boolean playing = mediaPlayer.isPlaying();
            if (playing) {
                send(1, mediaPlayer.getCurrentPosition());
            } else if (wasPlaying) {
                send(-28, null);
            }
            wasPlaying = playing;
            ticker.postDelayed(this, TICK_MS);
        }
    };

    public MediaPlayerHolder(Context context, Handler handler) {
        this.handler = handler;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Loads the source without starting it. */
    public void setSource(String path) {
        load(path, false);
    }

    /** Loads the source, a file or a URL, and starts it once prepared. */
    public void play(String path) {
        load(path, true);
    }

    private void load(String path, boolean start) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            send(2, player.getDuration());
            if (start) {
                player.start();
            }
            ticker.post(tick);
        });
        mediaPlayer.setOnCompletionListener(player -> {
            // Cleared here so that the tick after the end doesn't also report the stop with -28.
            wasPlaying = false;
            send(0, null);
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            send(-28, null);
            // Returning true marks the error as handled, so MediaPlayer doesn't go on to call the
            // completion listener, and no 0 follows the failure.
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            send(-28, null);
        }
    }

    private void send(int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public void release() {
        ticker.removeCallbacks(tick);
        wasPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
