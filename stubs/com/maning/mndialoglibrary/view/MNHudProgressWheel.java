// Stand-in for MNProgressHUD's progress wheel (not served): a spinning progress bar.
package com.maning.mndialoglibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MNHudProgressWheel extends ProgressBar {
    public MNHudProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
