/*
 * Draws a trimming overlay across the full width of the view: two draggable handles, translucent
 * covers outside them, lines along the top and bottom between them, and, in division mode, a cut
 * marker. onLayout builds the handle rectangles once from the measured size, and onTouchEvent then
 * moves them. ACTION_DOWN picks the part to drag. ACTION_MOVE shifts it by the finger's delta,
 * clamps it and reports pixel positions. ACTION_UP converts those positions to times using
 * totalTime and reports them. onDraw and onTouchEvent need onLayout to have run first, because the
 * rectangles start out null.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.renmerio.vttools.R;
import com.renmerio.vttools.base.BaseApplication;

import shared.tools.app.util.DisplayUtil;

public class DragTimeView extends View {
    //总的宽度
    public int totalWidth;
    //高度
    public int viewHeight;
    //中间区域
    public RectF middleRect;
    //边框的宽度
    public int handleWidth;
    //边框最小间隔宽度，像素px
    public int minInterval;
    //左边滚动边框矩形
    public RectF leftHandle;
    //左边滚动边框矩形图标
    public Bitmap leftIcon;
    //右边滚动边框矩形
    public RectF rightHandle;
    //右边滚动边框矩形图标
    public Bitmap rightIcon;
    //中间滑动剪切
    public Bitmap cutIcon;
    //所有画笔
    public Paint paint;
    //按住后X坐标
    public float lastX;
    //是否拖动左边框
    public boolean draggingLeft;
    //是否拖动右边框
    public boolean draggingRight;
    //是否拖动滑竿
    public boolean draggingMiddle;
    /**
     * Every use checks this for null. With no listener, dragging still works but nothing is
     * reported.
     */
    public DragTimeListener scrollListener;
    public String TAG = "DragTimeView===";
    //是否改变边框值，拖动边框时是否移动
    public boolean changed;

    //是否为中间分割模式
    public boolean division = false;

    //总时长
    public long totalTime;

    /**
     * onBorderScroll receives raw x coordinates in pixels while dragging. onProgressScroll
     * receives times in the units of totalTime when the finger lifts.
     */
    public interface DragTimeListener {
        //滑动距离改变,px像素
        void onBorderScroll(float leftInterval, float rightInterval);

        //进度改变
        void onProgressScroll(long start, long middle, long end);
    }

    /**
     * Returns the left handle's left x in pixels. Outside division mode, this is also the first
     * value sent to onBorderScroll.
     */
    public float getLeftInterval() {
        return leftHandle.left;
    }

    public int getMinPx() {
        return minInterval;
    }

    /**
     * Returns the right handle's right x in pixels, the second value sent to onBorderScroll
     * outside division mode.
     */
    public float getRightInterval() {
        return rightHandle.right;
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public DragTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public DragTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public DragTimeView(Context context) {
        super(context);
        initResources();
    }

    /**
     * Runs from every constructor. It loads the three icons once and sets the stroke width,
     * handleWidth and the starting minInterval through DisplayUtil. setMinInterval can replace
     * minInterval later.
     */
    public final void initResources() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtil.dp2px(BaseApplication.instance, 3.0F));
        leftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_drag_left);
        rightIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_drag_right);
        cutIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_cut);
        handleWidth = DisplayUtil.dp2px(BaseApplication.instance, 12.0F);
        minInterval = DisplayUtil.dp2px(BaseApplication.instance, 1.0F);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The covers shade the areas outside the handles: from 0 to the left handle's left edge,
        // and from the right handle's right edge to totalWidth.
        paint.setColor(Color.parseColor("#99313133"));
        RectF leftCover = new RectF();
        leftCover.left = 0;
        leftCover.top = 0;
        leftCover.right = leftHandle.left;
        leftCover.bottom = viewHeight;
        canvas.drawRect(leftCover, paint);

        RectF rightCover = new RectF();
        rightCover.left = rightHandle.right;
        rightCover.top = 0;
        rightCover.right = totalWidth;
        rightCover.bottom = viewHeight;
        canvas.drawRect(rightCover, paint);

        paint.setColor(Color.parseColor("#FF1890FF"));

        //先画矩形，再在原来的画笔上画图
        Rect spreadLeftRect = new Rect();
        spreadLeftRect.left = (int) leftHandle.left;
        spreadLeftRect.top = (int) leftHandle.top;
        spreadLeftRect.right = (int) leftHandle.right;
        spreadLeftRect.bottom = (int) leftHandle.bottom;
        // Each handle is drawn as a rounded rectangle in the accent colour, with its icon
        // stretched over it. The left icon uses an int-truncated Rect, and the right icon uses the
        // float RectF directly.
        canvas.drawRoundRect(leftHandle, 5, 5, paint);
        canvas.drawBitmap(leftIcon, null, spreadLeftRect, paint);

        Rect spreadRightRect = new Rect();
        spreadRightRect.left = (int) rightHandle.left;
        spreadRightRect.top = (int) rightHandle.top;
        spreadRightRect.right = (int) rightHandle.right;
        spreadRightRect.bottom = (int) rightHandle.bottom;
        canvas.drawRoundRect(rightHandle, 5, 5, paint);
        canvas.drawBitmap(rightIcon, null, rightHandle, paint);

        //上横线
        int bitmapWidth = leftIcon.getWidth();
        canvas.drawLine(leftHandle.right, 0, rightHandle.left,
                0, paint);
        //下横线
        canvas.drawLine(leftHandle.right, viewHeight, rightHandle.left,
                viewHeight, paint);

        // The cut marker is drawn only in division mode.
        if (division) {
            Rect spreadMiddleRect = new Rect();
            spreadMiddleRect.left = (int) middleRect.left;
            spreadMiddleRect.top = (int) middleRect.top;
            spreadMiddleRect.right = (int) middleRect.right;
            spreadMiddleRect.bottom = (int) middleRect.bottom;
            canvas.drawBitmap(cutIcon, null, spreadMiddleRect, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Because of this guard, the geometry is built only once. For example, with a width of 600
        // and handleWidth 36, the left handle spans 0–36, the right handle 564–600 and the marker
        // 36–72. Later layout passes keep these rectangles.
        if (totalWidth == 0) {
            totalWidth = getWidth();
            //高度
            viewHeight = getHeight();

            leftHandle = new RectF();
            leftHandle.left = 0;
            leftHandle.top = 0;
            leftHandle.right = handleWidth;
            leftHandle.bottom = viewHeight;

            rightHandle = new RectF();
            rightHandle.left = totalWidth - handleWidth;
            rightHandle.top = 0;
            rightHandle.right = totalWidth;
            rightHandle.bottom = viewHeight;

            middleRect = new RectF();
            middleRect.left = handleWidth;
            middleRect.top = 0;
            middleRect.right = handleWidth * 2;
            middleRect.bottom = viewHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Each hit zone extends half a handle width beyond its rectangle, using integer
                // division. With handleWidth 36 and the left handle at 0–36, a touch strictly
                // between -18 and 54 grabs it. If zones overlap, more than one flag can be set.
                if (lastX > leftHandle.left - handleWidth / 2 && lastX < leftHandle.right + handleWidth / 2) {
                    draggingLeft = true;
                }
                if (lastX > rightHandle.left - handleWidth / 2 && lastX < rightHandle.right + handleWidth / 2) {
                    draggingRight = true;
                }
                if (lastX > middleRect.left - handleWidth / 2 && lastX < middleRect.right + handleWidth / 2) {
                    draggingMiddle = true;
                }

                // In division mode only the cut marker can be dragged, so any handle flags set
                // above are cleared.
                if (division) {
                    draggingLeft = false;
                    draggingRight = false;
                }
                // The method then returns the flags at the end. If nothing was hit it returns
                // false, and the view then gets no further events for that gesture.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // All flags are cleared before the return below, so ACTION_UP and ACTION_CANCEL
                // always return false.
                lastX = 0;
                draggingLeft = false;
                draggingRight = false;
                draggingMiddle = false;
                // Times are reported only if a move in this gesture changed a position. changed is
                // reset afterwards.
                if (changed && scrollListener != null) {

                    if (division) {
                        //中间分割模式
                        double unitTime = totalTime / (getWidth() - handleWidth * 2.0);
                        // Each pixel is worth totalTime / (width − 2·handleWidth). With a width of
                        // 600, handleWidth 36 and totalTime 60000, a pixel is worth about 113.6. A
                        // marker at 200–236 gives (236−36−18)·113.6 ≈ 20681. The listener then
                        // receives 0, 20681 and 60000−20681.
                        long endTime = (long) ((middleRect.right - handleWidth - (handleWidth / 2)) * unitTime);
                        long startTime = totalTime - endTime;
                        scrollListener.onProgressScroll(0, endTime, startTime);

                    } else {
                        //连续裁剪模式，需要计算开始时间和时间长度
                        double unitTime = totalTime / (getWidth() - handleWidth * 2.0);
                        Log.i(TAG, "setScrollChanged: =====" + getWidth() + "=====p===" + (unitTime));
                        // Start is the left handle's inner edge beyond its rest position. With the
                        // same scale, a left handle at 100–136 gives (136−36)·113.6 ≈ 11363.
                        long startTime = (long) ((leftHandle.right - handleWidth) * unitTime);
                        // End is the right handle's inner edge scaled the same way, plus 500,
                        // capped at totalTime. A right handle at 400–436 gives 41363+500 = 41863.
                        // The listener then receives 11363, 41863−11363+500 = 31000, and 41863.
                        long endTime = Math.min(totalTime, (long) ((rightHandle.left - handleWidth) * unitTime) + 500);
                        //结束位置和时长各多加0.5秒，结束位置不超过总时长
                        scrollListener.onProgressScroll(startTime, endTime - startTime + 500, endTime);

                    }
                }
                changed = false;
                return draggingLeft || draggingRight || draggingMiddle;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // lastX is updated after each move, so offsetX is the delta since the previous
                // event, and the moves add up over the drag.
                float offsetX = currentX - lastX;
                if (draggingLeft) {
                    leftHandle.left += offsetX;
                    leftHandle.right += offsetX;
                    // The first clamp keeps the handle inside the view. The second keeps it at
                    // least minInterval left of the right handle and wins when both apply. For
                    // example, with the right handle at 300 and minInterval 3, the left handle
                    // stops at 261–297.
                    if (leftHandle.left < 0) {
                        leftHandle.left = 0;
                        leftHandle.right = handleWidth;
                    }
                    //防止和右边相交
                    if (leftHandle.right > rightHandle.left - minInterval) {
                        leftHandle.right = rightHandle.left - minInterval;
                        leftHandle.left = leftHandle.right - handleWidth;
                    }
                    changed = true;
                    invalidate();
                } else if (draggingRight) {
                    rightHandle.left += offsetX;
                    rightHandle.right += offsetX;
                    // This mirrors the left handle: the right edge is capped at totalWidth, and
                    // then the handle is pushed to at least minInterval right of the left handle.
                    if (rightHandle.right > totalWidth) {
                        rightHandle.left = totalWidth - handleWidth;
                        rightHandle.right = totalWidth;
                    }
                    //防止和左边相交
                    if (rightHandle.left < leftHandle.right + minInterval) {
                        rightHandle.left = leftHandle.right + minInterval;
                        rightHandle.right = rightHandle.left + handleWidth;
                    }
                    changed = true;
                    invalidate();
                } else if (draggingMiddle) {
                    middleRect.left += offsetX;
                    middleRect.right += offsetX;
                    // The marker is kept between the handles with a minInterval gap on each side.
                    // The left clamp runs last, so it wins if the space is too narrow.
                    if (middleRect.right > rightHandle.left - minInterval) {
                        middleRect.right = rightHandle.left - minInterval;
                        middleRect.left = middleRect.right - handleWidth;
                    }
                    if (middleRect.left < leftHandle.right + minInterval) {
                        middleRect.left = leftHandle.right + minInterval;
                        middleRect.right = middleRect.left + handleWidth;
                    }

                    changed = true;
                    invalidate();
                }
                // Positions are reported on every ACTION_MOVE that reaches the view. In division
                // mode that is the marker's edges, otherwise the outer edges of the two handles.
                if (scrollListener != null) {
                    if (division) {
                        scrollListener.onBorderScroll(middleRect.left, middleRect.right);
                    } else {
                        scrollListener.onBorderScroll(leftHandle.left, rightHandle.right);
                    }
                }
                lastX = currentX;
                return draggingLeft || draggingRight || draggingMiddle;
        }
        return draggingLeft || draggingRight || draggingMiddle;
    }


    /**
     * Once the width is known, the gap is capped at totalWidth, so a request of 800 on a 600-pixel
     * view stores 600. Before layout, totalWidth is 0 and the value is stored unchanged.
     */
    public void setMinInterval(int minInterval) {
        if (totalWidth > 0 && minInterval > totalWidth) {
            minInterval = totalWidth;
        }
        this.minInterval = minInterval;
    }

    /**
     * Set this before the first ACTION_UP. At 0, every start and end time comes out as 0.
     */
    public void setTotalTime(long time) {
        totalTime = time;
    }

    public void setOnScrollBorderListener(DragTimeListener listener) {
        scrollListener = listener;
    }

    /**
     * Updates totalWidth and moves only the right handle to the new right edge. rightHandle is
     * created in onLayout, so call this after the first layout.
     */
    public void setWidth(int w) {
        totalWidth = w;
        rightHandle.left = w - handleWidth;
        rightHandle.top = 0;
        rightHandle.right = w;
        invalidate();
    }

    /**
     * Switches touch handling and drawing to the cut marker. The handles keep their current
     * positions.
     */
    public void setDivision(boolean division) {
        this.division = division;
        this.invalidate();
    }


}
