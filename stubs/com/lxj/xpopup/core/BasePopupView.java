// Stand-in for XPopup (not served): a popup drawn over the activity's window. show() inflates getImplLayoutId()
// once, calls onCreate() once and adds the popup to the window: centred, at the bottom, or beside popupInfo.atView;
// a touch outside the content dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private View content;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (content == null) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams params = new LayoutParams(content.getLayoutParams());
            params.gravity = getGravity();
            addView(content, params);
            content.setClickable(true);
            setOnClickListener(v -> dismiss());
            onCreate();
        }
        if (getParent() == null) {
            if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.hasShadowBg)) {
                setBackgroundColor(0x80000000);
            }
            ViewGroup decor = (ViewGroup) activity(getContext()).getWindow().getDecorView();
            decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Beside the anchor: Right opens below it from its left edge, Left below it from its right edge. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo == null ? null : popupInfo.atView;
        if (anchor == null || content == null) {
            return;
        }
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        anchor.getLocationInWindow(at);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x = at[0] - own[0] + popupInfo.offsetX;
        if (popupInfo.popupPosition == PopupPosition.Left) {
            x = at[0] - own[0] + anchor.getWidth() - w - popupInfo.offsetX;
        }
        int y = at[1] - own[1] + anchor.getHeight() + popupInfo.offsetY;
        content.layout(x, y, x + w, y + h);
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
