/*
 * A four-tab header whose containers call select() with 1 to 4. select() notifies an
 * OnFileSelectListener and then shows only the matching underline. An optional recyclerView,
 * assigned by the caller, blocks tab changes while it scrolls. The constructor selects no tab, so
 * the starting underlines come from the layout.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerio.vttools.R;

public class SelectFileView extends LinearLayout {

    public View rootView;

    public TextView label01;
    public TextView label02;
    public TextView label03;
    public TextView label04;
    public View line01;
    public View line02;
    public View line03;
    public View line04;
    public LinearLayout layout01;
    public LinearLayout layout02;
    public LinearLayout layout03;
    public LinearLayout layout04;

    /**
     * Stays null unless the caller sets it; while it is null, select() skips the scroll check.
     */
    public RecyclerView recyclerView;

    public SelectFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_select_view, this, true);
        label01 = rootView.findViewById(R.id.name01);
        label02 = rootView.findViewById(R.id.name02);
        label03 = rootView.findViewById(R.id.name03);
        label04 = rootView.findViewById(R.id.name04);
        line01 = rootView.findViewById(R.id.line01);
        line02 = rootView.findViewById(R.id.line02);
        line03 = rootView.findViewById(R.id.line03);
        line04 = rootView.findViewById(R.id.line04);
        layout01 = rootView.findViewById(R.id.ll01);
        layout02 = rootView.findViewById(R.id.ll02);
        layout03 = rootView.findViewById(R.id.ll03);
        layout04 = rootView.findViewById(R.id.ll04);

        layout01.setOnClickListener(view -> select(1));
        layout02.setOnClickListener(view -> select(2));
        layout03.setOnClickListener(view -> select(3));
        layout04.setOnClickListener(view -> select(4));
    }

    /**
     * There is no setter, so the caller assigns this field directly. While it is null, select()
     * only updates the underlines.
     */
    public OnFileSelectListener listener;

    public void select(int type) {
        // Taps during a drag or fling are dropped entirely, so neither the listener nor the
        // underlines change.
        if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The listener runs before the underlines update, so it still sees the previous underline
        // state. A type outside 1..4 hides all four lines.
        if (listener != null) {
            listener.onSelect(type);
        }
        line01.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        line02.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
        line03.setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
        line04.setVisibility(type == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnFileSelectListener {
        public void onSelect(int pos);
    }
}
