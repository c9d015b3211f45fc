/*
 * Center popup that asks for a name, using the same layout as the file rename dialog, and passes
 * the trimmed input to a NameConfirmListener. onCreate sets the heading and starting text, then
 * wires confirm, cancel and clearing via the input's right-hand icon.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.core.CenterPopupView;
import com.misatia.scommon.R;

import java.io.File;

public class RenameDialog extends CenterPopupView {
    public EditText input;
    public NameConfirmListener listener;

    public RenameDialog(Context context, File file, String title) {
        super(context);
    }

    @Override
    public void onCreate() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvConfirm = findViewById(com.renmerio.vttools.R.id.tv_confirm);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        input = findViewById(com.shcksm.vttools.R.id.et_input);

        String fileName = null;
        tvTitle.setText(TextUtils.isEmpty(fileName) ? "新建文件" : fileName);
        input.setText("新建文件");

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        tvConfirm.setOnClickListener(v -> {
            // Trimmed, so text of only spaces shows the toast and leaves the dialog open.
            String inputName = input.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The listener is optional; the dialog closes after a valid confirm either way.
                if (listener != null) {
                    listener.onNameConfirmed(inputName);
                }
                dismiss();
            }
        });

        input.setOnTouchListener((v, event) -> {
            // Same clear logic as the file rename dialog: without a right-hand icon the touch
            // passes through.
            Drawable drawable = input.getCompoundDrawables()[2];
            if (drawable == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // 点击右侧图标时清空输入
            if (event.getX() > input.getWidth() - input.getPaddingRight() - drawable.getIntrinsicWidth()) {
                input.setText("");
            }
            // Returning false keeps normal EditText touch handling.
            return false;
        });
    }

    public void setListener(NameConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return com.renmerio.vttools.R.layout.dialog_files_rename;
    }

    public interface NameConfirmListener {
        void onNameConfirmed(String inputName);
    }
}
