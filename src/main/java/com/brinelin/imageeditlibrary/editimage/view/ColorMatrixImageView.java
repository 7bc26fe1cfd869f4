/*
 * Builds one colour matrix from saturation, contrast and brightness, and draws the panel's picture
 * through it into a new bitmap.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Adjust panel: brightness (offset, -100..100), contrast (factor around mid grey) and saturation (0 = grey).
 */
public class ColorMatrixImageView extends EffectImageView {

    public float brightness = 0f;
    public float contrast = 1f;
    public float saturation = 1f;

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // Contrast scales each channel around 128: out = c * in + 128 * (1 - c) + brightness. For
        // example, contrast 1.5 and brightness 10 give translate = -64 + 10 = -54, so 128 becomes
        // 138 and 200 becomes 246.
        float translate = 128f * (1f - contrast) + brightness;
        // postConcat applies this step after the saturation step, so saturation works on the
        // original colours.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // The result is a new ARGB_8888 bitmap of the source's size, and the source is only read.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
