/*
 * Keeps stickers in a list drawn in order, so later entries sit on top, with handlingSticker as
 * the selection. On touch down, a hit on an icon at a corner of the selection routes that down,
 * move and up to the icon's event; otherwise the topmost sticker under the finger becomes the
 * selection, or none. Moves without an icon drag the selection by the finger's change since the
 * last event. lastX and lastY are updated after every event, so icon handlers such as
 * zoomCurrentSticker see the previous position. The border and icons are drawn only when
 * showBorder is true.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers: a touch selects the top sticker under the finger and drags it; the selected sticker shows
 * its border and corner icons, and a touch on an icon runs the icon's event.
 */
public class StickerView extends View {
    public interface OnStickerRemovedListener {
        void onStickerRemoved(@NonNull Sticker sticker);
    }

    /**
     * Public so subclasses add to it directly; list order is drawing order, from bottom to top.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    public OnStickerRemovedListener onStickerRemovedListener;
    public boolean showBorder;
    public Sticker handlingSticker;
    /**
     * Each icon's x and y are rewritten in onDraw from the current corners of the selection.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerIcon currentIcon;
    /**
     * Finger position of the previous event, written at the end of onTouchEvent.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void removeCurrentSticker() {
        Sticker removed = handlingSticker;
        // Acts only when the selection is still in the list; the selection is cleared before the
        // listener is called, and the view redraws in every case.
        if (removed != null && stickers.remove(removed)) {
            handlingSticker = null;
            if (onStickerRemovedListener != null) {
                onStickerRemovedListener.onStickerRemoved(removed);
            }
        }
        invalidate();
    }

    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            // preScale works in the sticker's own coordinates around its middle, so it mirrors in
            // place; with width 100 a point at x maps to 100 - x.
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            invalidate();
        }
    }

    /** Stretches the selected sticker along one axis by how far the finger moved from its centre. */
    public void zoomCurrentSticker(MotionEvent event, boolean horizontal) {
        if (handlingSticker == null) {
            return;
        }
        // The centre of the mapped bounding box serves as both the distance origin and the scale
        // pivot.
        float cx = handlingSticker.getMappedBounds().centerX();
        float cy = handlingSticker.getMappedBounds().centerY();
        // The scale is the ratio of the finger's distances from the centre: with the centre at x
        // 200, lastX 250 and the finger now at 300, before is 50 and after is 100, so the width
        // doubles.
        float before = horizontal ? Math.abs(lastX - cx) : Math.abs(lastY - cy);
        float after = horizontal ? Math.abs(event.getX() - cx) : Math.abs(event.getY() - cy);
        // A zero distance is skipped, which avoids dividing by zero and scaling the sticker down
        // to nothing; abs keeps the factor positive when the finger crosses the centre.
        if (before > 0 && after > 0) {
            handlingSticker.matrix.postScale(horizontal ? after / before : 1, horizontal ? 1 : after / before, cx, cy);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && showBorder) {
            // Corners come as left-top, right-top, left-bottom, right-bottom, so the four lines
            // join 0-1, 0-2, 1-3 and 2-3 to trace the outline.
            float[] c = handlingSticker.getCorners();
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (StickerIcon icon : icons) {
                // gravity picks the corner pair, so gravity 3 places the icon at the right-bottom
                // corner.
                icon.x = c[icon.gravity * 2];
                icon.y = c[icon.gravity * 2 + 1];
                icon.drawable.setBounds((int) icon.x - icon.iconRadius, (int) icon.y - icon.iconRadius,
                        (int) icon.x + icon.iconRadius, (int) icon.y + icon.iconRadius);
                icon.drawable.draw(canvas);
            }
        }
    }

    /**
     * Tests a circle of iconRadius around each icon's corner; the first icon in the list wins
     * where icons overlap, and with no selection nothing is hit.
     */
    private StickerIcon iconAt(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] c = handlingSticker.getCorners();
        for (StickerIcon icon : icons) {
            float dx = x - c[icon.gravity * 2];
            float dy = y - c[icon.gravity * 2 + 1];
            if (dx * dx + dy * dy <= icon.iconRadius * icon.iconRadius) {
                return icon;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are tested before stickers, so touching an icon that lies over another
                // sticker keeps the current selection.
                currentIcon = iconAt(event.getX(), event.getY());
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                } else {
                    // Cleared first, so a touch on empty space leaves nothing selected.
                    handlingSticker = null;
                    // Walks from the end, the topmost sticker, and stops at the first hit.
                    for (int i = stickers.size() - 1; i >= 0 && handlingSticker == null; i--) {
                        if (stickers.get(i).contains(event.getX(), event.getY())) {
                            handlingSticker = stickers.get(i);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (handlingSticker != null) {
                    // The drag step is measured from the previous event's position.
                    handlingSticker.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                }
                break;
            default:
                break;
        }
        // Updated only after handling, so move handlers compare against the previous position.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
