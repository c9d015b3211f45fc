/*
 * Shows a centre popup with confirm and cancel buttons, using the dialog_center_confirm layout.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Plain confirm dialog. Only the confirm button notifies the listener; cancel just calls dismiss().
 */
public class ConfirmDialog extends CenterPopupView {

    public ConfirmListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss(), so it is notified while the popup is still showing.
        tvConfirm.setOnClickListener(v -> {
            if(null != listener){
                //进行回调
                listener.onConfirm(null);
            }
            dismiss();
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_center_confirm;
    }

    public interface ConfirmListener {
        /**
         * The only call in this dialog passes null, so the name argument is always null here.
         */
        void onConfirm(String name);
    }
}
