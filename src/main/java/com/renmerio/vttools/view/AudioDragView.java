/*
 * Compound view that inflates a layout holding a DragTimeView and start, duration and end labels,
 * and binds them in its constructor. A ScrollBorderListener built with this view is registered on
 * the DragTimeView for its scroll-border callbacks. setTotalTime gives the length to the
 * DragTimeView and shows it formatted in the end label. setDivision keeps its flag here and
 * forwards it.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmerio.vttools.R;

import app.media.TimeFormatter;
import app.widget.ScrollBorderListener;

public class AudioDragView extends RelativeLayout {

    public boolean division =false;
    public View layoutView;
    public DragTimeView dragTimeView;
    public TextView startText,durationText,endText;
    public DragTimeView.DragTimeListener timeListener;
    public AudioDragView(Context context, AttributeSet attrs){
        super(context,attrs);
        // With attachToRoot true, the inflated views go under this RelativeLayout and inflate
        // returns this view, so the findViewById calls below search its children.
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_audio_drag,this,true);

        dragTimeView = layoutView.findViewById(R.id.dragTimeView);
        endText = layoutView.findViewById(R.id.tv_end);
        startText = layoutView.findViewById(R.id.tv_start);
        durationText = layoutView.findViewById(R.id.tv_duration);

        dragTimeView.setOnScrollBorderListener(new ScrollBorderListener(this));
    }

    public void setOnTimeListener(DragTimeView.DragTimeListener timeListener) {
        this.timeListener = timeListener;
    }


    public void setTotalTime(long totalTime) {
        dragTimeView.setTotalTime(totalTime);
        // The DragTimeView and the label get the same value, so its unit must be the one
        // TimeFormatter.formatDuration expects.
        endText.setText(TimeFormatter.formatDuration(totalTime));
    }


    public void setDivision(boolean division) {
        this.division = division;
        // The public field and the DragTimeView stay in step only when this setter is used.
        dragTimeView.setDivision(division);
    }
}
