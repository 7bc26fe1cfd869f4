/*
 * Screens a radial glow onto a copy of the picture, which only lightens pixels. The glow centre is
 * kept in fractions of the picture, so apply gives the same look on the small preview and on the
 * full picture. Touches move that centre.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Flare panel: a light glow of the chosen colour screened onto the picture around a point the user drags;
 * alpha 0..1 sets its strength.
 */
public class FlareView extends EffectImageView {

    public int flareColor = 0xFFFFFFFF;
    public float flareAlpha = 0.8f;
    public float centerX = 0.3f;
    public float centerY = 0.3f;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = mutableCopy(source);
        int width = result.getWidth();
        int height = result.getHeight();
        // RGB comes from flareColor, alpha from flareAlpha: at 0.8 the centre gets 204, the ring
        // at 30% of the radius 88, the edge none.
        int center = (Math.round(flareAlpha * 255) << 24) | (flareColor & 0xFFFFFF);
        int middle = (Math.round(flareAlpha * 110) << 24) | (flareColor & 0xFFFFFF);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is 0.6 of the longer side.
        paint.setShader(new RadialGradient(centerX * width, centerY * height, 0.6f * Math.max(width, height),
                new int[]{center, middle, Color.TRANSPARENT},
                new float[]{0f, 0.3f, 1f}, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(result).drawRect(0, 0, width, height, paint);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) {
            return false;
        }
        // Every touch event, down included, maps the finger to fractions of imageRect, unclamped,
        // so the centre can sit outside the picture.
        centerX = (event.getX() - imageRect.left) / imageRect.width();
        centerY = (event.getY() - imageRect.top) / imageRect.height();
        invalidate();
        return true;
    }
}
