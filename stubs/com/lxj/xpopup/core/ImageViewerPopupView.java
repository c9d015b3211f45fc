// Stand-in for XPopup (not served): a popup shown over the window, gravity CENTER.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class ImageViewerPopupView extends BasePopupView {
    public ImageViewerPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
