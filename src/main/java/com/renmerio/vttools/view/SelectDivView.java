/*
 * A row of four labels mapped to the values 3, 4, 5 and 6 for choosing a segment count. Tapping a
 * label calls select(), which restyles every label and reports the choice to an
 * OnDivSelectListener. Tapping the selected label again clears the choice and reports -1. The
 * fourth label opens a CustomDivDialog and reports the count that dialog returns instead, showing
 * it in the label. selectedIndex holds the selection that the click handlers and select() share.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmerio.vttools.R;

import com.lxj.xpopup.core.PopupInfo;

/**
 * 分段选择
 */
public class SelectDivView extends LinearLayout {

    public Context context;
    public View rootView;

    public LinearLayout layout01;
    public LinearLayout layout02;
    public LinearLayout layout03;
    public LinearLayout layout04;

    public TextView label01;
    public TextView label02;
    public TextView label03;
    public TextView label04;

    /**
     * Starts at 3 with no styling applied by the constructor, so the first tap on label01 counts
     * as a repeat. select(3) sees 3 == 3, sets this to -1, greys label01 and reports -1.
     */
    public int selectedIndex = 3;

    public OnDivSelectListener listener;

    public SelectDivView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_select_div, this, true);
        layout01 = rootView.findViewById(R.id.ll01);
        layout02 = rootView.findViewById(R.id.ll02);
        layout03 = rootView.findViewById(R.id.ll03);
        layout04 = rootView.findViewById(R.id.ll04);

        label01 = rootView.findViewById(R.id.name01);
        label02 = rootView.findViewById(R.id.name02);
        label03 = rootView.findViewById(R.id.name03);
        label04 = rootView.findViewById(R.id.name04);

        // The click listeners sit on the labels; the layout fields get none.
        label01.setOnClickListener(view -> select(3));
        label02.setOnClickListener(view -> select(4));
        label03.setOnClickListener(view -> select(5));
        label04.setOnClickListener(view -> select(6));

    }

    public void setClickSelect(OnDivSelectListener listener) {
        this.listener = listener;
    }

    public void select(int pos) {
        // A tap on the current selection turns it off: selectedIndex becomes -1 and that label is
        // greyed. Any other value becomes the new selection. A pos outside 3..6 matches no case,
        // so it is stored and reported without restyling any label.
        boolean cancelSelect = pos == selectedIndex;

        selectedIndex = cancelSelect ? -1 : pos;

        switch (pos) {
            case 3:
                setItemStyle(label01, cancelSelect);

                setItemStyle(label02, true);
                setItemStyle(label03, true);
                setItemStyle(label04, true);
                label04.setText("自定义");
                break;
            case 4:
                setItemStyle(label02, cancelSelect);

                setItemStyle(label01, true);
                setItemStyle(label03, true);
                setItemStyle(label04, true);
                label04.setText("自定义");
                break;
            case 5:
                setItemStyle(label03, cancelSelect);

                setItemStyle(label01, true);
                setItemStyle(label02, true);
                setItemStyle(label04, true);
                label04.setText("自定义");
                break;
            case 6:
                setItemStyle(label04, cancelSelect);

                setItemStyle(label01, true);
                setItemStyle(label02, true);
                setItemStyle(label03, true);

                // Picking the custom label returns early, so onSelect(6) never fires. The listener
                // hears only the dialog's count, and only when the dialog callback runs, while
                // selectedIndex stays 6. Example: the dialog returns 8, label04 shows 8 with three
                // spaces on each side, and onSelect(8) fires.
                if (!cancelSelect) {
                    CustomDivDialog dialog = new CustomDivDialog(context);
                    dialog.setListener(count -> {
                        label04.setText("   " + count + "   ");
                        if (listener != null) {
                            listener.onSelect(count);
                        }
                    });
                    PopupInfo popupInfo = new PopupInfo();
                    dialog.popupInfo = popupInfo;
                    dialog.show();
                    return;
                } else {
                    label04.setText("自定义");
                }
                break;
        }
        if (listener != null) {
            listener.onSelect(selectedIndex);
        }
    }

    /**
     * reset true gives grey text and the grey border. false gives the main text color and the blue
     * rounded border that marks the selection.
     */
    public final void setItemStyle(TextView astText, boolean reset) {
        astText.setTextColor(context.getResources().getColor(reset ? R.color.color_text_99 : R.color.text_main));
        astText.setBackgroundResource(reset ? R.drawable.shape_border_gray_99 : R.drawable.shape_border_circle_blue);
    }

    public interface OnDivSelectListener {
        void onSelect(int pos);
    }
}
