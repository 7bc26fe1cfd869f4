package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker that draws a Drawable; tag names the decor it shows. */
public class DrawableSticker extends Sticker {
    public Drawable drawable;
    public final String tag;

    public DrawableSticker(Drawable drawable, String tag) {
        this.drawable = drawable;
        this.tag = tag;
    }

    /** Another sticker of the same decor (its own drawable state, so alpha and bounds stay apart). */
    public DrawableSticker copy() {
        DrawableSticker copy = new DrawableSticker(drawable.getConstantState().newDrawable().mutate(), tag);
        copy.index = index;
        return copy;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }
}
