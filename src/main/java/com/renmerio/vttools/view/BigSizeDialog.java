/*
 * Shows a centre popup with a fixed message recommending that the file be split, and reports the
 * user's choice to a BigSizeListener as a string code. Cancel sends "0" and confirm sends "1".
 * Both buttons close the popup before notifying the listener.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.CenterPopupView;

public class BigSizeDialog extends CenterPopupView {

    /**
     * This field is optional. With no listener set, either button only closes the popup.
     */
    public BigSizeListener listener;

    public BigSizeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        // These texts are set here on every onCreate() call, so they override whatever the layout
        // declares.
        tvConfirm.setText("去分割");
        tvContent.setText("文件过大，建议分割后处理");
        tvCancel.setOnClickListener(v -> {
            // dismiss() runs before the callback, unlike ConfirmDialog, where the callback runs first.
            dismiss();
            if(null != listener){
                // "0" means cancel. The confirm handler below sends "1" for the same callback.
                listener.onBigSizeChoice("0");
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if(null != listener){
                listener.onBigSizeChoice("1");
            }
        });
    }

    public void setListener(BigSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_bigsize_confirm;
    }

    public interface BigSizeListener {
        /**
         * Receives only "0" or "1" from this dialog. The value is a string code, not a number.
         */
        void onBigSizeChoice(String type);
    }
}
