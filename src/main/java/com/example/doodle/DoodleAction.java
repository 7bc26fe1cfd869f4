package com.example.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One recorded stroke of the doodle: its path in picture pixels and the paint it was drawn with. A brush that
 * draws in several layers records one action per layer; actionType tells the layers apart so that undo and redo
 * move them together (4: first layer of the outline brush; 62: middle layer of the glow brush).
 */
public class DoodleAction {
    public int actionType;
    public final Path path;
    public final Paint paint;

    public DoodleAction(int actionType, Path path, Paint paint) {
        this.actionType = actionType;
        this.path = path;
        this.paint = new Paint(paint);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
