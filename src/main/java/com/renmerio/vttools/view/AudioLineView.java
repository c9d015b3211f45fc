/*
 * Draws a decorative waveform: evenly spaced vertical lines, each extending up and down from the
 * middle row by a random amount, so the pattern changes on every redraw. onLayout caches the width
 * and height in viewWidth and viewHeight, which onDraw reads, so drawing relies on layout having
 * run first. Only the two-argument constructor converts the gap and edge offsets from dp. The
 * one-argument constructor keeps the raw defaults of a 3 px gap and 0 offsets.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renmerio.vttools.R;

import java.util.Random;

public class AudioLineView extends View {
    public Context context;
    public Canvas canvas;
    public int viewWidth;
    public int viewHeight;

    /**
     * 线条宽度px
     */
    public float lineWidth = 1;

    /**
     * 线条间隔
     */
    public int lineGap = 3;

    /**
     * 偏移
     */
    public int startOffset = 0;
    public int endOffset = 0;

    /**
     * 线条颜色
     */
    public int lineColor = ContextCompat.getColor(getContext(), R.color.text_main);

    public Paint paint = new Paint();

    public AudioLineView(Context context) {
        super(context);
    }

    public AudioLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.lineGap = dpToPx(context, 2);
        this.startOffset = dpToPx(this.context, 0);
        this.endOffset = dpToPx(this.context, 0);
    }

    public final int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 2 dp at density
        // 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * density + 0.5f);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int x = startOffset;
        // The number of lines that fit between the offsets. For example, a width of 300 px with
        // zero offsets and a 6 px gap gives 50 lines. The first line sits at x = 6 because x is
        // advanced before each draw.
        int viewLength = (viewWidth - startOffset - endOffset) / lineGap;
        for (int i = 0; i < viewLength; i++) {
            x = x + lineGap;
            paint.setColor(this.lineColor);
            paint.setStrokeWidth(lineWidth);
            // nextInt(h/2) gives 0..h/2-1; the modulo and the +5 keep each half-height at least 5
            // px. For example, a height of 100 gives y in 5..50, so the tallest bar just reaches
            // the top edge.
            int y = new Random().nextInt(viewHeight / 2) % (viewHeight / 2 - 5 + 1) + 5;
            // Two segments of equal length, one up from the centre and one down, make each bar
            // symmetric about the middle row.
            canvas.drawLine(x, viewHeight / 2 - y, x, viewHeight / 2, paint);
            canvas.drawLine(x, viewHeight / 2, x, viewHeight / 2 + y, paint);
        }

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



}
