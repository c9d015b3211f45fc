/*
 * Bottom popup for choosing an audio format among mp3, wav and aac. Tapping an option stores its
 * suffix and recolors the three labels, so the chosen one uses text_main and the other two use
 * text_33. Confirm passes the current suffix to the SuffixListener, if one is set, and then
 * dismisses; cancel dismisses without any callback. suffix starts as "mp3", so confirming without
 * tapping an option reports mp3.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.BottomPopupView;

public class AudioFormatDialog extends BottomPopupView implements View.OnClickListener {

    public TextView mp3Text,wavText,aacText;
    public String suffix = "mp3";

    public AudioFormatDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        // onCreate looks up tv_mp3, tv_wav, tv_aac, tv_cancel and tv_confirm in this layout and
        // calls setOnClickListener on each one, so a missing id throws a NullPointerException
        // there.
        return R.layout.dialog_audio_format;
    }

    @Override
    public void onCreate() {
        mp3Text = findViewById(R.id.tv_mp3);
        mp3Text.setOnClickListener(this);

        wavText = findViewById(R.id.tv_wav);
        wavText.setOnClickListener(this);

        aacText = findViewById(R.id.tv_aac);
        aacText.setOnClickListener(this);

        findViewById(com.shcksm.vttools.R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_mp3:
                // Each option branch sets suffix and repaints all three labels, so after any tap
                // exactly one label is highlighted.
                suffix = "mp3";
                mp3Text.setTextColor(getResources().getColor(R.color.text_main));
                wavText.setTextColor(getResources().getColor(R.color.text_33));
                aacText.setTextColor(getResources().getColor(R.color.text_33));
                break;
            case R.id.tv_wav:
                suffix = "wav";
                wavText.setTextColor(getResources().getColor(R.color.text_main));
                mp3Text.setTextColor(getResources().getColor(R.color.text_33));
                aacText.setTextColor(getResources().getColor(R.color.text_33));
                break;
            case R.id.tv_aac:
                suffix = "aac";
                aacText.setTextColor(getResources().getColor(R.color.text_main));
                wavText.setTextColor(getResources().getColor(R.color.text_33));
                mp3Text.setTextColor(getResources().getColor(R.color.text_33));
                break;
            case com.shcksm.vttools.R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Without a listener, confirm still dismisses, so the choice is dropped.
                if (suffixListener!=null){
                    suffixListener.onSuffixSelected(suffix);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The listener is read only when confirm is tapped, so it can be set any time before that,
     * even after show().
     */
    public SuffixListener suffixListener;
    public void setSuffixListener(SuffixListener suffixListener){
        this.suffixListener = suffixListener;
    }

    public interface SuffixListener{
        void onSuffixSelected(String suffix);
    }
}
