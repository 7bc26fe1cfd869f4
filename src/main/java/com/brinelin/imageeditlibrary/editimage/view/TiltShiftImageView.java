/*
 * apply blends each row of the source with a stack-blurred copy, weighted by the row's distance
 * from the band, and writes the result to a new bitmap. The band's place and size are fractions of
 * the height, so preview and full picture match. Touches set only the band centre.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Tilt-shift panel: a sharp horizontal band (centre and half height in fractions of the picture height) with the
 * picture blurred outside it, blending over a short feather. Dragging moves the band.
 */
public class TiltShiftImageView extends EffectImageView {

    public float bandCenter = 0.5f;
    public float bandHalfHeight = 0.15f;
    /** Blur radius per 100 px of picture height. */
    public int blurRadius = 4;
    private static final float FEATHER = 0.1f;

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius grows with height, held to 1..25: blurRadius 4 gives 20 on a 500 px picture
        // and 25, not 40, on a 1000 px one.
        int radius = Math.max(1, Math.min(25, blurRadius * height / 100));
        Bitmap blurred = ImageUtils.stackBlur(mutableCopy(source), radius);
        int[] sharp = new int[width * height];
        int[] blur = new int[width * height];
        source.getPixels(sharp, 0, width, 0, 0, width, height);
        blurred.getPixels(blur, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            // Weight is 0 inside the band and rises linearly to 1 over FEATHER: centre 0.5, half
            // height 0.15 and a row at 0.7 give distance 0.05 and weight 0.5.
            float distance = Math.abs((y + 0.5f) / height - bandCenter) - bandHalfHeight;
            float weight = Math.max(0f, Math.min(1f, distance / FEATHER));
            for (int x = y * width, end = x + width; x < end; x++) {
                sharp[x] = mix(sharp[x], blur[x], weight);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(sharp, 0, width, 0, 0, width, height);
        return result;
    }

    private static int mix(int a, int b, float weight) {
        // Each byte, alpha included, is blended on its own; at either end one input is returned
        // unchanged.
        if (weight <= 0f) return a;
        if (weight >= 1f) return b;
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            result |= Math.round(ca + (cb - ca) * weight) << shift;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.height() <= 0) {
            return false;
        }
        // The centre follows the finger's height in the picture, clamped to 0..1.
        bandCenter = Math.max(0f, Math.min(1f, (event.getY() - imageRect.top) / imageRect.height()));
        invalidate();
        return true;
    }
}
