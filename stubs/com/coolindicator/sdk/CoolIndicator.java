// Stand-in for CoolIndicator (not served): a thin horizontal progress bar that runs while a page loads.
package com.coolindicator.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class CoolIndicator extends ProgressBar {
    public CoolIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        setVisibility(View.VISIBLE);
        setProgress(getMax() / 3);
    }

    public void complete() {
        setProgress(getMax());
        setVisibility(View.GONE);
    }
}
