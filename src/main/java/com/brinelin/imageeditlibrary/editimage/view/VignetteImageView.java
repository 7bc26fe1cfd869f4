/*
 * Darkens a copy of the loaded picture with a radial gradient centred at a point given as
 * fractions of its size (centerX and centerY, each 0..1). Each touch turns the finger position
 * inside imageRect into that fraction, limited to 0..1. The guide circle is shown at full alpha
 * while the finger is down and hidden on release or cancel. onDraw draws the circle only while its
 * alpha is above zero. getOriginBitmap runs apply on the stored bitmap, so the result uses the
 * strength and centre in effect at that moment.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vignette panel: darkens the picture towards its corners (strength 0..1) around a centre the user drags. While
 * dragging, a guide circle shows the clear area; its paint alpha goes to 0 before the picture is taken.
 */
public class VignetteImageView extends EffectImageView {

    /**
     * Sets the alpha of the outer gradient colour as round(strength * 255); for example 0.6 gives
     * 153 of 255.
     */
    public float strength = 0.6f;
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    /**
     * Alpha starts at 0, so no guide circle is drawn until the first touch.
     */
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(3f);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setAlpha(0);
    }

    public float getPaintAlpha() {
        return guidePaint.getAlpha();
    }

    /**
     * The float is truncated to an int, so 254.9 becomes 254; invalidate makes onDraw run again
     * with the new alpha.
     */
    public void setPaintAlpha(float alpha) {
        guidePaint.setAlpha((int) alpha);
        invalidate();
    }

    /** The loaded picture with the vignette at full size; null when none is loaded. */
    public Bitmap getOriginBitmap() {
        return bitmap == null ? null : apply(bitmap);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = mutableCopy(source);
        int width = result.getWidth();
        int height = result.getHeight();
        // The radius is half the diagonal, so a centred gradient just reaches the corners; for
        // example, 300x400 gives 250.
        float radius = (float) Math.hypot(width, height) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The first 45% of the radius stays clear, then it ramps to black at the strength alpha.
        // CLAMP keeps that outer colour past the radius, which matters when the centre is dragged
        // towards one side.
        paint.setShader(new RadialGradient(centerX * width, centerY * height, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(Math.round(strength * 255), 0, 0, 0)},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(result).drawRect(0, 0, width, height, paint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidePaint.getAlpha() > 0) {
            // The circle's radius is 0.45 of imageRect's half diagonal, the same 0.45 stop where
            // darkening starts in apply.
            float radius = (float) Math.hypot(imageRect.width(), imageRect.height()) * 0.45f / 2f;
            canvas.drawCircle(imageRect.left + centerX * imageRect.width(), imageRect.top + centerY * imageRect.height(), radius, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty imageRect would divide by a zero width below, so the event is left unconsumed.
        if (imageRect.isEmpty()) {
            return false;
        }
        // Example: imageRect.left 100, width 200, touch x 350 gives 1.25, which is held to 1.
        centerX = Math.max(0f, Math.min(1f, (event.getX() - imageRect.left) / imageRect.width()));
        centerY = Math.max(0f, Math.min(1f, (event.getY() - imageRect.top) / imageRect.height()));
        // Only UP and CANCEL hide the circle; DOWN and MOVE show it at 255.
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        setPaintAlpha(up ? 0 : 255);
        return true;
    }
}
