/*
 * A bottom popup for choosing mp3 or wav. Tapping either option stores it in suffix and recolors
 * both options. Confirm hands the stored value to an OnSuffixSelectListener and then closes the
 * dialog. Views are looked up and wired in onCreate().
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.BottomPopupView;

public class WVSuffixDialog extends BottomPopupView implements View.OnClickListener {

    /**
     * Defaults to mp3 whatever the layout first highlights, so confirming without a tap yields
     * mp3.
     */
    public String suffix = "mp3";

    public OnSuffixSelectListener listener;

    public TextView mp3Text;
    public TextView wavText;

    public WVSuffixDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wv_suffix;
    }

    @Override
    public void onCreate() {
        mp3Text = findViewById(R.id.tv_mp3);
        mp3Text.setOnClickListener(this);

        wavText = findViewById(R.id.tv_wav);
        wavText.setOnClickListener(this);

        // tv_cancel is looked up through com.shcksm.vttools.R, while the other ids use
        // com.renmerio.vttools.R.
        findViewById(com.shcksm.vttools.R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only confirm passes suffix to the listener. Cancel just calls dismiss(). The text colors show
        // the pending choice.
        switch (v.getId()) {
            // Option taps only record the choice and leave the dialog open.
            case R.id.tv_wav:
                suffix = "wav";
                wavText.setTextColor(getResources().getColor(R.color.text_main));
                mp3Text.setTextColor(getResources().getColor(R.color.text_33));
                break;
            case R.id.tv_mp3:
                suffix = "mp3";
                mp3Text.setTextColor(getResources().getColor(R.color.text_main));
                wavText.setTextColor(getResources().getColor(R.color.text_33));
                break;
            case com.shcksm.vttools.R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onSuffixSelected(suffix);
                }
                dismiss();
                break;
        }

    }

    /**
     * Must be set before confirm is tapped; with no listener, confirm only closes the dialog.
     */
    public void setSuffixListener(OnSuffixSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSuffixSelectListener {
        void onSuffixSelected(String suffix);
    }

}
