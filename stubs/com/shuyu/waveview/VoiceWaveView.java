// Stand-in for GSYRecordWave's wave view (not served): draws the recorder's latest samples as bars while started.
package com.shuyu.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class VoiceWaveView extends View {
    /** The recorder adds its samples here. */
    public ArrayList<Short> recList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxSize = 100;
    private boolean running;
    private boolean paused;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                if (!paused) invalidate();
                postDelayed(this, 50);
            }
        }
    };

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3377FF);
    }

    /** How many samples the view keeps and draws. */
    public void setWaveData(int maxSize) {
        this.maxSize = Math.max(1, maxSize);
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public void startView() {
        running = true;
        paused = false;
        post(frame);
    }

    public void stopView() {
        running = false;
        removeCallbacks(frame);
        synchronized (recList) {
            recList.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        synchronized (recList) {
            while (recList.size() > maxSize) recList.remove(0);
            float step = getWidth() / (float) maxSize;
            for (int i = 0; i < recList.size(); i++) {
                Short sample = recList.get(i);
                float half = sample == null ? 0 : Math.abs(sample) / 32768f * middle;
                canvas.drawRect(i * step, middle - half - 1, i * step + Math.max(1, step / 2), middle + half + 1, paint);
            }
        }
    }
}
