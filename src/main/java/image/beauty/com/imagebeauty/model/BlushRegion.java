/*
 * Holds one cheek's rectangle, which BeautyStickerView fits blush decor into, plus a count.
 */
package image.beauty.com.imagebeauty.model;

import android.graphics.RectF;

/** Where one cheek's blush goes. */
public class BlushRegion {
    public RectF rect;
    public int count;

    public BlushRegion(RectF rect, int count) {
        this.rect = rect;
        this.count = count;
    }
}
