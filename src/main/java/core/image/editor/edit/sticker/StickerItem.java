package core.image.editor.edit.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One sticker on the editor's StickerView: its picture, where it stands (matrix) and whether it is selected.
 * The handles of a selected sticker: delete at the top-left corner, scale/rotate at the bottom-right corner.
 */
public class StickerItem {
    public static final float HANDLE = 24;

    public String name;
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public boolean selected;

    public StickerItem(String name, Bitmap bitmap, float x, float y, float width) {
        this.name = name;
        this.bitmap = bitmap;
        float scale = width / bitmap.getWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x - width / 2, y - bitmap.getHeight() * scale / 2);
    }

    /** Corners in view coordinates: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left (x, y pairs). */
    public float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return new PointF(c[0], c[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(p[0], p[1]);
    }

    public boolean onCorner(int corner, float x, float y) {
        float[] pts = corners();
        return Math.abs(pts[corner * 2] - x) <= HANDLE && Math.abs(pts[corner * 2 + 1] - y) <= HANDLE;
    }

    public void moveBy(int dx, int dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Grows (or shrinks, for negative values) the sticker by about dw x dh pixels around its centre. */
    public void resizeBy(int dw, int dh) {
        float[] pts = corners();
        float width = (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
        if (width <= 0) {
            return;
        }
        float scale = (width + dw) / width;
        PointF c = center();
        matrix.postScale(scale, scale, c.x, c.y);
    }

    public void draw(Canvas canvas, Paint paint, Paint framePaint) {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], framePaint);
            }
            canvas.drawCircle(p[0], p[1], HANDLE / 2, framePaint);
            canvas.drawCircle(p[4], p[5], HANDLE / 2, framePaint);
        }
    }
}
