/*
 * Shows a centre popup that reads a whole number from a text field and hands it to a
 * CustomDivListener. On confirm, the handler trims the input. If the result is empty, it shows a
 * short toast and leaves the popup open. Otherwise it parses the text with Integer.valueOf,
 * notifies the listener and closes.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.misatia.scommon.R;

public class CustomDivDialog extends CenterPopupView {
    public CustomDivListener listener;
    /**
     * This field is assigned in onCreate and stays null until the popup has been created.
     */
    public EditText etInput;
    public final Context context;

    public CustomDivDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvConfirm = findViewById(com.renmerio.vttools.R.id.tv_confirm);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        etInput = findViewById(com.shcksm.vttools.R.id.et_input);
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            // Trimming means input made only of spaces counts as empty, so "   " produces the
            // toast.
            String div = etInput.getText().toString().trim();
            if(TextUtils.isEmpty(div)){
                Toast.makeText(context,"输入不能为空",Toast.LENGTH_SHORT).show();
            }else{
                // Integer.valueOf returns an Integer that is unboxed here. " 12 " becomes 12 after
                // trimming, and a leading minus sign is accepted.
                int result = Integer.valueOf(div);
                if(null != listener){
                    //进行回调
                    listener.onDivisionEntered(result);
                }
                // Once parsed, dismiss() is called whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setListener(CustomDivListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return com.renmerio.vttools.R.layout.dialog_custom_div;
    }

    public interface CustomDivListener {
        /**
         * Receives the parsed value, for example 4 when the user types "4".
         */
        public void onDivisionEntered(int divNum);
    }
}
