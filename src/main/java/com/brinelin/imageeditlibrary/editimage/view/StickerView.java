/*
 * Keeps the stickers in bank under rising ids, whose insertion order is also the drawing order,
 * with current as the selected one. The down event decides what a gesture does and stores it in
 * touchMode. Move events then change current's matrix relative to the last point, and any other
 * event clears the mode.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import core.image.editor.edit.sticker.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The editor's sticker layer over the picture: addSticker places a sticker in the middle; a touch selects the
 * sticker under it and drags it, the bottom-right handle scales and rotates it, the top-left handle deletes it.
 */
public class StickerView extends View {
    public final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * Pre-incremented in addSticker, so the first id is 1.
     */
    public int nextId;
    public StickerItem current;
    /** 0 none, 1 move, 2 scale/rotate */
    public int touchMode;
    public float lastX, lastY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /** Places the sticker in the middle of the view, a third as wide as the shown picture (imgW x imgH). */
    public void addSticker(String path, android.graphics.Bitmap bitmap, float imgW, float imgH) {
        if (bitmap == null) {
            return;
        }
        for (StickerItem item : bank.values()) {
            item.selected = false;
        }
        // The width passed on is a third of the shorter side, at least 1: a 900x600 picture gives
        // 200. Centring uses the view size, so the view must be laid out first.
        float width = Math.max(1, Math.min(imgW, imgH) / 3);
        current = new StickerItem(path, bitmap, getWidth() / 2f, getHeight() / 2f, width);
        current.selected = true;
        bank.put(++nextId, current);
        invalidate();
    }

    public void clearStickers() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            item.draw(canvas, paint, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 0;
                // Only the selected sticker's handles count, and delete is tested before scale, so
                // where the two overlap delete wins.
                if (current != null && current.selected && current.onCorner(0, x, y)) {
                    // Removes the first entry whose value is current.
                    bank.values().remove(current);
                    current = null;
                    invalidate();
                    return true;
                }
                if (current != null && current.selected && current.onCorner(2, x, y)) {
                    touchMode = 2;
                } else {
                    StickerItem hit = null;
                    // The last sticker hit wins, which is the one drawn last and so on top.
                    for (StickerItem item : new ArrayList<>(bank.values())) {
                        if (item.contains(x, y)) {
                            hit = item;
                        }
                    }
                    // A touch on empty space deselects every sticker and clears current.
                    for (StickerItem item : bank.values()) {
                        item.selected = item == hit;
                    }
                    current = hit;
                    touchMode = hit != null ? 1 : 0;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false when nothing was hit passes the rest of the gesture to views
                // underneath.
                return touchMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    PointF c = current.center();
                    // Scale is the ratio of the finger's distances from the sticker centre, and
                    // rotation is the change in its angle, both about that centre. With the last
                    // point 100 px right of it and the finger now 100 px below, scale is 1 and the
                    // turn 90 degrees clockwise. The oldLen check avoids dividing by zero.
                    float oldLen = (float) Math.hypot(lastX - c.x, lastY - c.y);
                    float newLen = (float) Math.hypot(x - c.x, y - c.y);
                    if (oldLen > 0) {
                        float scale = newLen / oldLen;
                        current.matrix.postScale(scale, scale, c.x, c.y);
                    }
                    double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(lastY - c.y, lastX - c.x));
                    current.matrix.postRotate((float) angle, c.x, c.y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and extra-finger events clear the mode, so after a second finger
                // lands moves do nothing until a new down.
                touchMode = 0;
                return true;
        }
    }
}
