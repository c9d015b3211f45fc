/*
 * Shows an attached popup menu of four text rows and reports the tapped row, by zero-based index,
 * to a MoreActionListener. The constructor stores mode before the popup is built, and onCreate
 * reads it to hide the second row when it is 1. Each row's click goes through selectItem, which
 * notifies the listener and then closes the popup.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.AttachPopupView;

public class FilesMoreDialog extends AttachPopupView {

    public FilesMoreDialog(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Read only in onCreate; any value other than 1 shows all four rows.
     */
    public int mode = 0; // 为 1 时隐藏第二项
    public MoreActionListener listener;

    @Override
    public void onCreate() {
        TextView tv01 = findViewById(R.id.tv_01);
        TextView tv02 = findViewById(R.id.tv_02);
        TextView tv03 = findViewById(R.id.tv_03);
        TextView tv04 = findViewById(R.id.tv_04);

        if (mode == 1) {
            tv02.setVisibility(View.GONE);
        }

        tv01.setOnClickListener(v -> {
            selectItem(0);
        });

        tv02.setOnClickListener(v -> {
            selectItem(1);
        });

        tv03.setOnClickListener(v -> {
            selectItem(2);
        });

        tv04.setOnClickListener(v -> {
            selectItem(3);
        });
    }

    /**
     * Closes only when a listener is set, because dismiss sits inside the null check, so with no
     * listener a tap neither reports nor closes.
     */
    public final void selectItem(int index) {
        if (listener != null) {
            listener.onItemSelected(index);
            dismiss();
        }
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_files_more;
    }

    public interface MoreActionListener {
        void onItemSelected(int index);
    }
}
