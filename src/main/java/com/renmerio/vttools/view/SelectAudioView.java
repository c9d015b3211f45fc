/*
 * Compound view with two tabs, each with an underline, that reports the picked tab as 1 or 2 to a
 * TabSelectListener and shows only that tab's underline. A RecyclerView handed in through
 * setRecycleView gates the switch: while it is still scrolling, tab taps are ignored.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerio.vttools.R;

public class SelectAudioView extends LinearLayout {

    public TabSelectListener listener;
    public View root;
    public View lineOne;
    public View lineTwo;
    public LinearLayout tabOne;
    public LinearLayout tabTwo;

    public RecyclerView recyclerView;

    public SelectAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added under this LinearLayout and the returned root
        // is this view itself.
        root = inflater.inflate(R.layout.layout_select_audio, this, true);

        lineOne = root.findViewById(R.id.line01);
        lineTwo = root.findViewById(R.id.line02);
        tabOne = root.findViewById(R.id.ll01);
        tabTwo = root.findViewById(R.id.ll02);

        tabOne.setOnClickListener(v -> selectTab(1));
        tabTwo.setOnClickListener(v -> selectTab(2));
    }

    public void selectTab(int tabIndex) {
        // 列表滚动中不切换
        if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The listener is told before the underlines change; with no listener the underlines still
        // update.
        if (listener != null) {
            listener.onTabSelected(tabIndex);
        }
        // Any index other than 1 or 2 hides both underlines.
        lineOne.setVisibility(tabIndex == 1 ? VISIBLE : INVISIBLE);
        lineTwo.setVisibility(tabIndex == 2 ? VISIBLE : INVISIBLE);
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }
}
