/*
 * Draws a round-capped arc that spins while loading is shown. start() replaces any running
 * animator with one that repeats 0 to 360 degrees every second; each update stores the value in
 * angle and redraws, and onDraw starts the arc there. stop() cancels the animator and hides the
 * view.
 */
package com.camera.function.main.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.loading.LoadingAnimatorListener;

/**
 * A spinning arc shown while something loads.
 */
public class RotateLoading extends View {
    public boolean animating;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float angle;
    public ValueAnimator animator;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp turned into pixels, for example 8 px at density 2.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        // Cancelling the previous animator keeps two animators from both writing angle after a
        // repeated start().
        if (animator != null) animator.cancel();
        animating = true;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new LoadingAnimatorListener(this));
        animator.start();
        setVisibility(VISIBLE);
    }

    public void stop() {
        if (animator != null) animator.cancel();
        animating = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke is centred on the arc's path, so the full stroke width as inset keeps it
        // inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A 270-degree sweep leaves a 90-degree gap whose turning shows the motion.
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
