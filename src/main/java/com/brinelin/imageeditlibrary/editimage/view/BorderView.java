package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Border panel: the picture on a margin of the chosen colour; the margin is a fraction of the longer side.
 */
public class BorderView extends EffectImageView {

    public int borderColor = 0xFFFFFFFF;
    public float borderWidth = 0.06f;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCompoundBitmap() {
        return apply(bitmap);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int border = Math.round(borderWidth * Math.max(source.getWidth(), source.getHeight()));
        Bitmap result = Bitmap.createBitmap(source.getWidth() + 2 * border, source.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(source, border, border, null);
        return result;
    }
}
