/*
 * Sits between DragTimeView and AudioDragView. Each progress report is formatted into the start,
 * duration and end labels, with middle shown as the duration, and then passed on. Border reports
 * are only passed on. With no timeListener, the labels still update and nothing is forwarded.
 */
package app.widget;

import com.renmerio.vttools.view.AudioDragView;
import com.renmerio.vttools.view.DragTimeView;

import app.media.TimeFormatter;

/**
 * Shows the dragged times on the drag view's labels and hands them on to its timeListener.
 */
public class ScrollBorderListener implements DragTimeView.DragTimeListener {
    private final AudioDragView view;

    public ScrollBorderListener(AudioDragView view) {
        this.view = view;
    }

    @Override
    public void onBorderScroll(float leftInterval, float rightInterval) {
        if (view.timeListener != null) {
            view.timeListener.onBorderScroll(leftInterval, rightInterval);
        }
    }

    @Override
    public void onProgressScroll(long start, long middle, long end) {
        view.startText.setText(TimeFormatter.formatDuration(start));
        view.durationText.setText(TimeFormatter.formatDuration(middle));
        view.endText.setText(TimeFormatter.formatDuration(end));
        if (view.timeListener != null) {
            view.timeListener.onProgressScroll(start, middle, end);
        }
    }
}
