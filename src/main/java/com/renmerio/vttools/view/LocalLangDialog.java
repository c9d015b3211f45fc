/*
 * Attached popup with two language choices and a cancel row; tapping a language hands its
 * LanguageEntity to the listener and closes. onCreate fills items first, and the first two text
 * rows take their labels and click results from items by fixed index.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.renmerio.vttools.entity.LanguageEntity;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;

public class LocalLangDialog extends AttachPopupView {

    public LocalLangDialog(@NonNull Context context) {
        super(context);
    }

    public List<LanguageEntity> items = new ArrayList<>();
    public LocalLangSelectListener listener;

    @Override
    public void onCreate() {
        items.add(new LanguageEntity("普通话", "cn"));
        // The rows below read indexes 0 and 1, so the list must hold these two entries in this
        // order.
        items.add(new LanguageEntity("英  语", "en"));

        TextView tvOne = findViewById(R.id.tv_01);
        TextView tvTwo = findViewById(R.id.tv_02);
        TextView tvThree = findViewById(R.id.tv_03);

        tvOne.setText(items.get(0).getCountry());
        tvTwo.setText(items.get(1).getCountry());

        tvOne.setOnClickListener(v -> {
            // With no listener set, taps on any of the three rows leave the popup open.
            if (listener != null) {
                listener.onLocalLangSelected(items.get(0));
                dismiss();
            }
        });
        tvTwo.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLocalLangSelected(items.get(1));
                dismiss();
            }
        });
        // tv_03 is the layout's cancel row: there is no third language, so it only closes.
        tvThree.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
            }
        });
    }

    public void setListener(LocalLangSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_local_language;
    }

    public interface LocalLangSelectListener {
        void onLocalLangSelected(LanguageEntity language);
    }

}
