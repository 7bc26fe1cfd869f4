/*
 * Maps a float range onto integer progress in hundredths: max = round((max - min) * 100) and value
 * = min + progress / 100. For example, a range of 1 to 4 gives max 300, and progress 150 reads as
 * 2.5.
 */
package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar over a float range (steps of 0.01) that shows its value in a bubble above the thumb and
 * reports each change as (bar, int progress, float value).
 */
public class BubbleSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgressSelectedListener {
        void onZoomProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public interface OnTrackListener {
    }

    public float min = 0f;
    public float max = 1f;
    public OnProgressSelectedListener progressListener;
    public OnTrackListener trackListener;
    public Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setOnSeekBarChangeListener(this);
        // The default range of 0 to 1 gives an integer max of 100.
        setRange(min, max);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        // Progress is left as it is, so after a new min the same progress reads as a shifted float
        // value.
        setMax(Math.round((max - min) * 100));
    }

    public float getProgressFloat() {
        return min + getProgress() / 100f;
    }

    public void setProgressFloat(float value) {
        // Rounds to the nearest hundredth: 2.505 on a range starting at 1 becomes progress 151,
        // which reads back as 2.51.
        setProgress(Math.round((value - min) * 100));
    }

    public void setOnProgressSelectedListener(OnProgressSelectedListener listener) {
        this.progressListener = listener;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.trackListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressListener != null) {
            progressListener.onZoomProgressChanged(this, progress, getProgressFloat());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The getMax() check avoids dividing by zero when min equals max.
        if (isPressed() && getMax() > 0) {
            // The x position runs linearly across the padded track in proportion to progress /
            // max. The text's y is its own size, so the value sits near the top edge.
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) getMax();
            canvas.drawText(String.format(java.util.Locale.US, "%.1f", getProgressFloat()), x, bubblePaint.getTextSize(), bubblePaint);
        }
    }
}
