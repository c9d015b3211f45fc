/*
 * Draws a full ring in the muted colour, then an arc in the main colour from the top, clockwise,
 * for the current percentage, and the number with a percent sign in the centre. All sizes scale
 * with the view. setProgress clamps the value and asks for a redraw.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renmerio.vttools.R;

/** A ring that fills from 0 to 100 percent, with the percent in its middle. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100. postInvalidate also
        // lets callers on background threads update the view.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setProgress(float progress) {
        // The fraction is cut off, not rounded, so 42.9 shows as 42.
        setProgress((int) progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke width and the inset are both a twelfth of the width. A 120 px view draws a 10
        // px line on an oval from 10 to 110, so half a stroke of margin stays inside the bounds.
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_text_99));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_main));
        // The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per percent, so
        // 25 draws a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding a third of the text size to the centre moves the baseline down, so the digits sit
        // roughly in the vertical middle.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
