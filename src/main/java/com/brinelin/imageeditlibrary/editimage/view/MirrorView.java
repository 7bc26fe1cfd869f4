/*
 * Each cell draws the whole picture, scaled so its left half or top-left quarter covers the cell,
 * and crops the rest. It then applies the shared pan matrix and its own flip about the cell
 * centre, with flips fixed by the subclass constructors. A drag in any cell moves every cell's
 * matrix by the same amount.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One cell of the mirror tool: shows the left half (or, in the square layout, the top-left quarter) of the
 * picture filling the cell, flipped across the cell as the cell's place asks, so neighbouring cells are mirror
 * images. Dragging moves the picture part (matrix) in every cell the same way; isSaving hides the seam line.
 */
public class MirrorView extends View {

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean isSaving;
    private final boolean flipX;
    private final boolean flipY;
    private final boolean quarter;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint seamPaint = new Paint();
    private float lastX, lastY;

    public MirrorView(Context context, AttributeSet attrs, boolean flipX, boolean flipY, boolean quarter) {
        super(context, attrs);
        this.flipX = flipX;
        this.flipY = flipY;
        this.quarter = quarter;
        seamPaint.setColor(0x80FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float partWidth = bitmap.getWidth() / 2f;
        float partHeight = quarter ? bitmap.getHeight() / 2f : bitmap.getHeight();
        // Math.max makes the part cover the cell: a 1000x800 picture in a 500x800 cell gives scale
        // 1, and the picture's right half falls past the cell edge.
        float scale = Math.max(getWidth() / partWidth, getHeight() / partHeight);
        canvas.save();
        canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        // Drawn points get the scale and centring first, then matrix, then the flip, so matrix
        // works in unflipped cell space.
        canvas.concat(matrix);
        canvas.translate((getWidth() - partWidth * scale) / 2, (getHeight() - partHeight * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        if (!isSaving) {
            // The seam is on the right edge, or the left edge in a horizontally flipped cell;
            // drawn after restore, it ignores the flip.
            canvas.drawLine(flipX ? 0 : getWidth() - 1, 0, flipX ? 0 : getWidth() - 1, getHeight(), seamPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A flipped axis negates the delta because matrix runs before the flip: a 10 px move
            // becomes -10, the flip shows +10, and the picture follows the finger.
            float dx = flipX ? lastX - event.getX() : event.getX() - lastX;
            float dy = flipY ? lastY - event.getY() : event.getY() - lastY;
            // Cells are searched under this view's grandparent, which must hold all of them; this
            // cell is among them.
            View parent = (View) getParent().getParent();
            for (MirrorView cell : cells(parent)) {
                cell.matrix.postTranslate(dx, dy);
                cell.invalidate();
            }
        }
        // The point is stored on every event, down included, so the first move measures from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static java.util.List<MirrorView> cells(View view) {
        java.util.List<MirrorView> cells = new java.util.ArrayList<>();
        if (view instanceof MirrorView) {
            cells.add((MirrorView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cells.addAll(cells(group.getChildAt(i)));
            }
        }
        return cells;
    }
}
