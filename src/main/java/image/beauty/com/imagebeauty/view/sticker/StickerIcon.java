package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.drawable.Drawable;

/** A corner icon of the selected sticker: gravity 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
public class StickerIcon {
    public final Drawable drawable;
    public final int gravity;
    public StickerIconEvent iconEvent;
    public int iconRadius;
    public float x;
    public float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }
}
