package app.effect.sticker.core.model;

import android.graphics.RectF;

/**
 * Moves and sizes the hit rects of a live sticker (StickerOverlay).
 */
public class RectTransform {
    /** Turns the rect's centre by degrees around (cx, cy); its size stays. */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        double radians = Math.toRadians(degrees);
        float dx = rect.centerX() - cx;
        float dy = rect.centerY() - cy;
        float x = (float) (cx + dx * Math.cos(radians) - dy * Math.sin(radians));
        float y = (float) (cy + dx * Math.sin(radians) + dy * Math.cos(radians));
        rect.offset(x - rect.centerX(), y - rect.centerY());
    }

    /** Scales the rect by factor around its own centre. */
    public static void scaleRect(RectF rect, float factor) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float halfWidth = rect.width() * factor / 2f;
        float halfHeight = rect.height() * factor / 2f;
        rect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }
}
