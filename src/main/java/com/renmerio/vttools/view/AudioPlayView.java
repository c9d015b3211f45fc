/*
 * Compound audio player control. It inflates a layout with play/pause, seek-back, seek-forward,
 * speaker/earpiece and speed buttons, two time labels and a SeekBar, and drives a
 * MediaPlayerHolder created by loadAudio. The holder reports back through a Handler whose message
 * codes update currentTime, totalTime, the labels, the bar and the playing flag. The play, seek
 * and speed handlers each check for a null player first, so before loadAudio runs with a path they
 * leave playback untouched. updatePlayStatusIcon reads playing to choose the button icon.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerio.vttools.R;

import app.audio.player.MediaPlayerHolder;
import app.media.TimeFormatter;
import com.lxj.xpopup.core.PopupInfo;

public class AudioPlayView extends RelativeLayout {

    public Context context;
    public MediaPlayerHolder player;
    public View rootView;
    public LinearLayout progressLayout;
    public ImageView playStatusView;
    public TextView startTimeText;
    public TextView endTimeText;
    public SeekBar progressBar;
    public ImageView volumeView;
    public ImageView backView;
    public ImageView forwardView;
    public TextView speedView;

    public boolean playing = false;
    public boolean earMode = false;
    /**
     * Only the Handler in loadAudio writes these, so both stay 0 until the holder reports.
     */
    public int currentTime,totalTime;
    public TimeListener timeListener;

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_audio_play,this,true);

        progressLayout = rootView.findViewById(R.id.ll_progress);
        playStatusView = rootView.findViewById(R.id.im_play_status);
        startTimeText = rootView.findViewById(R.id.tv_start);
        endTimeText = rootView.findViewById(R.id.tv_end);

        progressBar = rootView.findViewById(R.id.sb_progress);

        volumeView = rootView.findViewById(R.id.im_audio_volume);
        volumeView.setOnClickListener(v -> {
            // 耳语模式
            earMode = !earMode;
            if (player!=null){
                // earMode true turns the speakerphone off and puts the AudioManager into
                // communication mode; false turns the speakerphone back on and restores normal
                // mode.
                player.audioManager.setSpeakerphoneOn(!earMode);
                // Without a player, only the flag and the icon change.
                player.audioManager.setMode(earMode ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            }
            volumeView.setBackgroundResource(earMode?R.mipmap.icon_audio_ear:R.mipmap.icon_audio_volume);
        });

        backView = rootView.findViewById(R.id.im_audio_back);
        backView.setOnClickListener(v -> setAudioSeek(-1));

        forwardView = rootView.findViewById(R.id.im_audio_forward);
        forwardView.setOnClickListener(v -> setAudioSeek(1));

        playStatusView.setOnClickListener(v -> {
            Log.i("====","playVoice: ======");
            if (player!=null){
                // The toggle goes by the playing flag, not by asking the MediaPlayer, so it
                // depends on the Handler messages keeping that flag current.
                if (playing){
                    playing = false;
                    if (player.mediaPlayer!=null){
                        player.mediaPlayer.pause();
                    }
                }else {
                    playing = true;
                    if (player.mediaPlayer!=null){
                        player.mediaPlayer.start();
                    }
                }
                // Inside the lambda, this is the AudioPlayView, so the icon is refreshed from the
                // new flag.
                updatePlayStatusIcon(this);
            }

        });

        speedView = rootView.findViewById(R.id.im_audio_speed);
        speedView.setOnClickListener(v -> {
            AudioSpeedDialog dialog = new AudioSpeedDialog(context);
            dialog.setListener(speed -> {

                // A value equal to "取消" is ignored; any other value is parsed as a float, for
                // example "1.5" gives 1.5f.
                if (!"取消".equals(speed)){
                    if (player!=null){
                        float speedF = Float.parseFloat(speed);
                        MediaPlayer mediaPlayer = player.mediaPlayer;
                        // PlaybackParams needs API 23; on older versions only the label changes.
                        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23) {
                            try {
                                // The current params are read and only the speed is changed, so
                                // the other settings are kept. If setPlaybackParams throws, the
                                // catch leaves the old speed in place.
                                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                                playbackParams.setSpeed(speedF);
                                player.mediaPlayer.setPlaybackParams(playbackParams);
                            } catch (Exception e) {
                                // 不支持变速时忽略
                            }
                        }
                        // The label shows, for example, "1.5x", whether or not the speed change
                        // took effect.
                        speedView.setText(speed + "x");
                    }else {
                        // With no player loaded, the label shows -1x instead of the chosen speed.
                        speedView.setText("-1x");
                    }
                }

            });

            PopupInfo popupOptions = new PopupInfo();
            // A fresh PopupInfo is set on the dialog before it is shown.
            dialog.popupInfo = popupOptions;
            dialog.show();
        });
    }

    public void setProgressShow(boolean isShow){
        if (progressLayout!=null){
            progressLayout.setVisibility(isShow?VISIBLE:GONE);
        }
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }
    public interface TimeListener{
        void onTimeChanged(long totalTime,long currentTime);
    }


    /**
     * 前后跳转10秒
     * @param type -1,1
     */
    private void setAudioSeek(int type) {
        // type -1 or 1 gives -10 or +10 seconds; at 25 000 ms, forward seeks to 35 000 ms and back
        // seeks to 15 000 ms.
        int time = 10 * type ;
        if (player!=null){
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                int position = time * 1000 + mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(position);
                // Because start() follows the seek, either seek button also resumes a paused
                // track; the playing flag and the icon are left as they were.
                mediaPlayer.start();
            }
        }
    }

    /**
     * Returns the value cached from the holder's code-2 message, which is 0 until that message
     * arrives. The log line reads player.mediaPlayer, so loadAudio must have set player first.
     */
    public long getTotalTime() {
        Log.i("AudioPLayView","getToTalTime: =11====="+player.mediaPlayer.getDuration());
        Log.i("AudioPLayView","getToTalTime: ======"+totalTime);
        return totalTime;
    }


    public void loadAudio(Context context,String audioPath) {
        // TextUtils.isEmpty also covers null; the early return keeps any previous player.
        if (TextUtils.isEmpty(audioPath)){
            return;
        }
        // Each call builds a new holder and replaces player. new Handler() binds to the calling
        // thread's Looper, so calling loadAudio on the main thread runs the view updates below
        // there.
        player = new MediaPlayerHolder(context, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.i("======","handleMessage: ==playView2===="+ msg.what);
                switch (msg.what){
                    // 未播放
                    case -28:
                        // Marks playback stopped and refreshes the icon, leaving the labels and
                        // the bar as they were.
                        playing = false;
                        updatePlayStatusIcon(AudioPlayView.this);
                        break;
                    // 播放
                    case 1:
                        // msg.obj is unboxed as an Integer here and in case 2, so the holder must
                        // send an int value.
                        currentTime = (int) msg.obj;
                        startTimeText.setText(TimeFormatter.formatDuration(currentTime));
                        endTimeText.setText(TimeFormatter.formatDuration(totalTime));
                        // Progress as a percentage, for example 30 000 of 120 000 gives 25. While
                        // totalTime is still 0, the float division yields Infinity or NaN, which
                        // the int cast turns into Integer.MAX_VALUE or 0.
                        int prorateInt = (int)((float)currentTime/(float)totalTime *100);
                        // Only positive values move the bar, so progress under 1% leaves the
                        // previous position showing.
                        if(prorateInt>0){
                            if (progressBar!=null){
                                progressBar.setProgress(prorateInt);
                            }
                        }
                        // Every progress message sets playing true, so the holder's reports
                        // override a flag set by a button tap.
                        playing = true;
                        updatePlayStatusIcon(AudioPlayView.this);
                        break;
                    // 未播放
                    case 0:
                        // Shows the last stored currentTime rather than resetting it, then marks
                        // playback stopped.
                        startTimeText.setText(TimeFormatter.formatDuration(currentTime));
                        endTimeText.setText(TimeFormatter.formatDuration(totalTime));
                        playing = false;
                        updatePlayStatusIcon(AudioPlayView.this);
                        break;
                    //播放总时间初始化
                    case 2:
                        // Stores the length and reports it with currentTime 0; this is the only
                        // call to onTimeChanged in this class.
                        totalTime = (int) msg.obj;
                        startTimeText.setText(TimeFormatter.formatDuration(currentTime));
                        endTimeText.setText(TimeFormatter.formatDuration(totalTime));
                        if (timeListener!=null){
                            timeListener.onTimeChanged(totalTime,0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if (player!=null){
            // setSource runs after the Handler exists, so any messages it triggers reach the
            // switch above.
            player.setSource(audioPath);
        }
    }

    /**
     * Static and taking the view explicitly, so both the Handler and the lambdas can call it. It
     * shows the pause icon while playing is true and the play icon otherwise.
     */
    public static void updatePlayStatusIcon(AudioPlayView playView){
        if (playView.playing){
            playView.playStatusView.setBackgroundResource(R.mipmap.icon_audio_pause);
        }else {
            playView.playStatusView.setBackgroundResource(R.mipmap.icon_audio_play);
        }
    }


}
