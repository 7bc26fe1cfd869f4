package image.beauty.com.imagebeauty.model;

import android.graphics.RectF;

/** Where one eye's decor goes: its anchor point and the rectangle the decor fills. */
public class EyeRegion {
    public EyePoint anchor;
    public RectF rect;
    public int count;

    public EyeRegion(EyePoint anchor, RectF rect, int count) {
        this.anchor = anchor;
        this.rect = rect;
        this.count = count;
    }
}
