/*
 * A WebView that reports scroll deltas and touch down/up events to optional listeners set through
 * its setters. onScrollChanged turns absolute positions into the change since the previous call,
 * and onTouchEvent notifies the listener before passing the event on.
 */
package com.misatia.usercommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    //监听滚动回调接口
    public ScrollChangedCallback scrollChangedCallback;
    public TouchScreenListener touchScreenListener;
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    // 重写onScrollChanged，回调滚动距离
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            // Passes differences, not positions: moving from t=100 to t=140 reports distanceY 40,
            // and scrolling back up gives a negative value.
            scrollChangedCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared whole, so only ACTION_DOWN and ACTION_UP reach the listener;
        // ACTION_CANCEL and pointer events pass through unreported.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(touchScreenListener!=null)touchScreenListener.onTouchDown();
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(touchScreenListener!=null)touchScreenListener.onTouchUp();
        }
        // The superclass result is returned unchanged, so the listener observes touches without
        // consuming them and normal scrolling and clicking still work.
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }

    public void setOnTouchScreenListener(TouchScreenListener touchScreenListener) {
        this.touchScreenListener = touchScreenListener;
    }

    public interface ScrollChangedCallback {
        void onScrolled(int distanceX, int distanceY);
    }

    public interface TouchScreenListener{
        void onTouchDown();
        void onTouchUp();
    }

}
