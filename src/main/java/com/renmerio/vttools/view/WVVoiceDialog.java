/*
 * A bottom popup that collects voice settings into one VoiceParams. The radio group sets the voice
 * name. The speed and volume seek bars write their progress as strings and echo it in the labels
 * beside them. Confirm passes the params to an OnVoiceSelectListener and closes; cancel only
 * closes.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.renmerio.vttools.entity.VoiceParams;
import com.lxj.xpopup.core.BottomPopupView;

public class WVVoiceDialog extends BottomPopupView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Created with the dialog and never replaced, so the listener receives this same object, not a
     * copy. A control that is never touched leaves whatever VoiceParams holds by default.
     */
    public VoiceParams params = new VoiceParams();

    public TextView speedText;
    public TextView volumeText;
    public RadioButton voice01RadioButton;
    public RadioButton voice02RadioButton;
    public RadioGroup voiceGroup;
    public SeekBar speedSeekBar;
    public SeekBar volumeSeekBar;

    public OnVoiceSelectListener listener;

    public WVVoiceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wv_voice;
    }

    @Override
    public void onCreate() {
        speedText = findViewById(R.id.tv_speed);
        volumeText = findViewById(R.id.tv_volume);
        voice01RadioButton = findViewById(R.id.rb_01);
        voice02RadioButton = findViewById(R.id.rb_02);
        voiceGroup = findViewById(R.id.rg_voice);
        speedSeekBar = findViewById(R.id.sb_speed);
        volumeSeekBar = findViewById(R.id.sb_volume);

        // tv_cancel is looked up through com.shcksm.vttools.R, while the other ids use
        // com.renmerio.vttools.R.
        findViewById(com.shcksm.vttools.R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Attaching these listeners fires no callback, so a starting check or progress from the
        // layout is not copied into params. Only later changes are.
        voiceGroup.setOnCheckedChangeListener(this);

        speedSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these two ids map to a voice name. Any other checked id, including -1 when the
        // group is cleared, leaves vnc unchanged.
        switch (checkedId) {
            case R.id.rb_01:
                params.setVnc("xiaoyan");
                break;
            case R.id.rb_02:
                params.setVnc("aisjiuxu");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.shcksm.vttools.R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onVoiceSelected(params);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress() calls from code update params too. Progress 50
        // becomes the string "50" in both the label and params.
        switch (seekBar.getId()) {
            case R.id.sb_speed:
                speedText.setText(progress + "");
                params.setSpeed(progress + "");
                break;
            case R.id.sb_volume:
                volumeText.setText(progress + "");
                params.setVolume(progress + "");
                break;
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; the values are captured in onProgressChanged
     * instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setVoiceListener(OnVoiceSelectListener listener) {
        this.listener = listener;
    }

    public interface OnVoiceSelectListener {
        void onVoiceSelected(VoiceParams params);
    }
}
