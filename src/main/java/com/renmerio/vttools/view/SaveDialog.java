/*
 * Center popup asking to confirm leaving with unsaved work; mode picks the message, confirm
 * notifies a SaveConfirmListener before closing, and cancel only closes.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SaveDialog extends CenterPopupView {
    /**
     * 0 selects the unsaved-file message; any other value selects the save-and-exit message.
     */
    public int mode = 0; // 决定显示哪条提示文字
    public SaveConfirmListener listener;

    public SaveDialog(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public void onCreate() {
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        TextView tvContent = findViewById(R.id.tv_content);

        tvContent.setText(mode == 0 ? "文件尚未保存，确定退出？" : "编辑尚未保存，保存并退出？");

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // The callback always receives null, since the dialog has no input to pass on.
                listener.onSaveConfirmed(null);
            }
            dismiss();
        });
    }

    public void setListener(SaveConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_save_confirm;
    }

    public interface SaveConfirmListener {
        void onSaveConfirmed(String output);
    }
}
