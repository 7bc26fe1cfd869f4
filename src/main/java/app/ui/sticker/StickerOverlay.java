/*
 * Keeps the geometry of one sticker drawn over the camera preview: its bounds, a transform matrix,
 * a padded frame, and corner handle and marker rectangles. rotate and scale change the matrix
 * around the center of the bounds, then rebuild the padded frame and reposition each corner
 * rectangle from it. The four markers are also turned by the total rotation. bounds, matrix and
 * the corner rectangles start null, so they must be assigned before either transform is called.
 */
package app.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.effect.sticker.core.model.RectTransform;
import app.camera.util.ScreenUtil;
import com.blankj.utilcode.util.ConvertUtils;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class StickerOverlay {
    public Bitmap bitmap;
    public RectF bounds;
    public RectF paddedBounds;
    public Matrix matrix;
    public RectF upperLeftHandle;
    public RectF lowerRightHandle;
    public RectF lowerLeftHandle;
    public RectF upperRightHandle;
    public final float density;
    /**
     * The icons are static, so they are decoded once and shared by every overlay.
     */
    public static Bitmap deleteIcon;
    public static Bitmap rotateIcon;
    public boolean selected = false;
    public int handlePadding;
    public float baseSize;
    public Paint redPaint = new Paint();
    public Paint greenPaint = new Paint();
    public int iconOffset;
    public int markerPadding;
    public RectF lowerLeftMarker;
    public RectF upperRightMarker;
    public float rotation = 0f;
    public RectF upperLeftMarker;
    public RectF lowerRightMarker;
    public CameraMainActivity activity;
    public Rect clipRect;
    public Paint fillPaint;
    public Paint greyPaint = new Paint();

    public StickerOverlay(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        greyPaint.setColor(context.getResources().getColor(R.color.sticker_line_color));
        greyPaint.setStyle(Paint.Style.STROKE);
        greyPaint.setAntiAlias(true);
        greyPaint.setStrokeWidth(ConvertUtils.dp2px(0.35f));
        // The context must be a CameraMainActivity, or this cast throws ClassCastException.
        activity = (CameraMainActivity) context;
        fillPaint = new Paint(1);
        // Dp values are rounded to pixels by adding 0.5 before truncating. At density 2,
        // iconOffset is 22, handlePadding is 16 and markerPadding is 32.
        iconOffset = (int) ((((double) density) * 11.0d) + 0.5d);
        handlePadding = (int) ((8.0f * density) + 0.5f);
        markerPadding = handlePadding * 2;
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
        }
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
        }
    }

    public void rotate(int i) {
        // The padded frame is rebuilt from bounds on each call rather than adjusted, so the
        // padding does not pile up across calls.
        paddedBounds.set(this.bounds);
        padBounds();
        // offsetTo moves a rectangle's top-left corner and keeps its size. The lower-left and
        // upper-right rectangles get iconOffset up and left of their padded corner;
        // upperLeftHandle and lowerRightHandle use handlePadding, and their markers use
        // markerPadding.
        this.lowerLeftHandle.offsetTo(paddedBounds.left - ((float) iconOffset), paddedBounds.bottom - ((float) iconOffset));
        this.upperRightHandle.offsetTo(paddedBounds.right - ((float) iconOffset), paddedBounds.top - ((float) iconOffset));
        this.lowerLeftMarker.offsetTo(paddedBounds.left - ((float) iconOffset), paddedBounds.bottom - ((float) iconOffset));
        this.upperRightMarker.offsetTo(paddedBounds.right - ((float) iconOffset), paddedBounds.top - ((float) iconOffset));
        this.upperLeftHandle.offsetTo(paddedBounds.left - ((float) handlePadding), paddedBounds.top - ((float) handlePadding));
        this.lowerRightHandle.offsetTo(paddedBounds.right - ((float) handlePadding), paddedBounds.bottom - ((float) handlePadding));
        this.upperLeftMarker.offsetTo(paddedBounds.left - ((float) markerPadding), paddedBounds.top - ((float) markerPadding));
        this.lowerRightMarker.offsetTo(paddedBounds.right - ((float) markerPadding), paddedBounds.bottom - ((float) markerPadding));
        // rotation accumulates every step, but the matrix only gets the new step. The markers are
        // reset unrotated above and then turned by the whole total. Example: two calls of 30 leave
        // rotation at 60, with each marker turned 60 about the center.
        this.rotation += (float) i;
        this.matrix.postRotate((float) i, this.bounds.centerX(), this.bounds.centerY());
        RectTransform.rotateRect(this.lowerLeftMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.upperRightMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.upperLeftMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.lowerRightMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
    }

    public final void padBounds() {
        // 25 pixels are added on each side regardless of density, so 100 by 100 bounds become 150
        // by 150.
        paddedBounds.left -= 25.0f;
        paddedBounds.right += 25.0f;
        paddedBounds.top -= 25.0f;
        paddedBounds.bottom += 25.0f;
    }

    /**
     * When i is 0 the drag moves the upper-left marker, and any other value moves the lower-right
     * one; f and f2 are the drag offsets.
     */
    public void scale(float f, float f2, int i) {
        float centerX = this.bounds.centerX();
        float centerY = this.bounds.centerY();
        RectF rectF = i == 0 ? this.upperLeftMarker : this.lowerRightMarker;
        float centerX2 = rectF.centerX();
        float centerY2 = rectF.centerY();
        float f3 = centerX2 - centerX;
        float f4 = centerY2 - centerY;
        float f5 = (centerX2 + f) - centerX;
        centerX2 = (centerY2 + f2) - centerY;
        // The factor is the new distance from the center to the dragged marker divided by the old
        // one. Example: with the center at (100, 100), a marker at (130, 140) is 50 away; a drag
        // of (30, 40) puts it 100 away, which gives 2.
        float sqrt = (float) Math.sqrt((double) ((f3 * f3) + (f4 * f4)));
        sqrt = ((float) Math.sqrt((double) ((f5 * f5) + (centerX2 * centerX2)))) / sqrt;
        // width before the factor may be reset; the minimum-size check uses it too
        float scaledWidth = this.bounds.width() * sqrt;
        // A result of half the screen width or more resets the factor to 1, so the sticker stops
        // growing but the handles below are still recomputed.
        if (scaledWidth >= ((float) (ScreenUtil.getScreenWidth() / 2))) {
            sqrt = 1.0f;
        }
        // Example: with baseSize 200, a scaledWidth of 25 gives 0.125, so the call returns before
        // anything changes.
        if ((scaledWidth / this.baseSize) < 0.15f) {
            return;
        }
        this.matrix.postScale(sqrt, sqrt, this.bounds.centerX(), this.bounds.centerY());
        RectTransform.scaleRect(this.bounds, sqrt);
        // From the new bounds, the handles and markers are placed as in rotate, and the markers
        // are turned by the stored rotation without changing it.
        this.paddedBounds.set(this.bounds);
        padBounds();
        this.lowerLeftHandle.offsetTo(this.paddedBounds.left - ((float) this.iconOffset), this.paddedBounds.bottom - ((float) this.iconOffset));
        this.upperRightHandle.offsetTo(this.paddedBounds.right - ((float) this.iconOffset), this.paddedBounds.top - ((float) this.iconOffset));
        this.lowerLeftMarker.offsetTo(this.paddedBounds.left - ((float) this.iconOffset), this.paddedBounds.bottom - ((float) this.iconOffset));
        this.upperRightMarker.offsetTo(this.paddedBounds.right - ((float) this.iconOffset), this.paddedBounds.top - ((float) this.iconOffset));
        this.upperLeftHandle.offsetTo(this.paddedBounds.left - ((float) this.handlePadding), this.paddedBounds.top - ((float) this.handlePadding));
        this.lowerRightHandle.offsetTo(this.paddedBounds.right - ((float) this.handlePadding), this.paddedBounds.bottom - ((float) this.handlePadding));
        this.upperLeftMarker.offsetTo(this.paddedBounds.left - ((float) this.markerPadding), this.paddedBounds.top - ((float) this.markerPadding));
        this.lowerRightMarker.offsetTo(this.paddedBounds.right - ((float) this.markerPadding), this.paddedBounds.bottom - ((float) this.markerPadding));
        RectTransform.rotateRect(this.lowerLeftMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.upperRightMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.upperLeftMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
        RectTransform.rotateRect(this.lowerRightMarker, this.bounds.centerX(), this.bounds.centerY(), this.rotation);
    }
}
