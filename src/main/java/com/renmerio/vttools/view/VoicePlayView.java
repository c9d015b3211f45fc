/*
 * A small audio player. play() builds a MediaPlayerHolder whose Handler messages update the
 * elapsed and total time labels and the seek bar. The status icon pauses or resumes the holder's
 * MediaPlayer. The playing flag, the player, and the last position and duration are shared between
 * the click handler and the Handler, and the icon does nothing until play() has run.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerio.vttools.R;

import app.media.TimeFormatter;
import app.audio.player.MediaPlayerHolder;

public class VoicePlayView extends RelativeLayout {

    public View rootView;
    public ImageView statusIcon;
    public TextView startText;
    public TextView endText;
    public SeekBar progressBar;

    /**
     * Tracks only what the icon shows. play() leaves it false, so the first tap after play() takes
     * the start branch, and message 0 sets it back to false.
     */
    public boolean playing = false;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_voice_play, this, true);

        statusIcon = rootView.findViewById(R.id.im_play_status);
        startText = rootView.findViewById(R.id.tv_start);
        endText = rootView.findViewById(R.id.tv_end);
        progressBar = rootView.findViewById(R.id.sb_progress);

        // Does nothing until play() has created a holder. playing and the icon flip even when the
        // holder has no MediaPlayer.
        statusIcon.setOnClickListener(view -> {
            Log.i("====", "playVoice: =null=====" + (player == null));
            if (player != null) {
                if (playing) {
                    playing = false;
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                } else {
                    playing = true;
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
                if (playing) {
                    statusIcon.setBackgroundResource(R.mipmap.icon_s_pause);
                } else {
                    statusIcon.setBackgroundResource(R.mipmap.icon_s_play);
                }
            }
        });
    }

    public MediaPlayerHolder player;

    /**
     * These hold the last values from messages 2 and 1. Both start at 0 and keep their values
     * across play() calls and after message 0.
     */
    public int duration;
    public int position;

    public void play(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Each call releases the earlier holder's player, then replaces it with a new holder. The
        // no-argument Handler runs on the calling thread's looper. Message 0 resets the icon to
        // play, message 1 carries the position and message 2 carries the duration, both as ints.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayerHolder(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.i("======", "handleMessage: ==playView2====" + msg.what);
                switch (msg.what) {
                    case 0:
                        startText.setText(TimeFormatter.formatDuration(position));
                        endText.setText(TimeFormatter.formatDuration(duration));
                        playing = false;
                        statusIcon.setBackgroundResource(R.mipmap.icon_s_play);
                        break;
                    case 1:
                        // msg.obj must be a boxed Integer, or the cast throws.
                        position = (int) msg.obj;
                        startText.setText(TimeFormatter.formatDuration(position));
                        endText.setText(TimeFormatter.formatDuration(duration));

                        // Gives the percent played. Example: position 30000 with duration 120000
                        // gives 30000 / 120000 * 100 = 25. If duration is still 0, a positive
                        // position gives infinity, which casts to Integer.MAX_VALUE, and the bar
                        // clamps that to its maximum. Position 0 gives NaN, which casts to 0.
                        int progress = (int) (position * 1.0f / duration * 100f);
                        // Zero is never written, so these messages never move the bar back to the
                        // start.
                        if (progress > 0) {
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                        }
                        break;
                    case 2:
                        duration = (int) msg.obj;
                        startText.setText(TimeFormatter.formatDuration(position));
                        endText.setText(TimeFormatter.formatDuration(duration));
                        break;
                }
            }
        });
        player.play(filePath);
    }
}
