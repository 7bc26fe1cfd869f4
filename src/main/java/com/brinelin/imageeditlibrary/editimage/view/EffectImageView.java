package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tool panel that shows the picture fitted in the view with the tool's effect on it. apply() makes the same
 * effect on a bitmap of any size (the effect is set in fractions of the picture), so the preview and the
 * committed picture agree.
 */
public abstract class EffectImageView extends View {

    public Bitmap bitmap;
    /** The area the picture covers in the view. */
    public final RectF imageRect = new RectF();
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap preview;

    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        preview = null;
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    /** Places the picture fitted in the middle of the view. */
    private void fit() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        imageRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
    }

    /** A new bitmap: source with the effect. */
    public abstract Bitmap apply(Bitmap source);

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        int width = Math.round(imageRect.width());
        int height = Math.round(imageRect.height());
        if (preview == null || preview.getWidth() != width || preview.getHeight() != height) {
            preview = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        canvas.drawBitmap(apply(preview), null, imageRect, bitmapPaint);
    }

    /** A mutable ARGB copy of source to draw the effect on. */
    public static Bitmap mutableCopy(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
