/*
 * Draws a picture scaled to fit and centred in the view, and paints finger strokes onto a copy of
 * it, recorded as DoodleActions in picture coordinates. Each touch point is mapped through
 * toPicture into currentPath. When the finger lifts, the path becomes one action per brush layer,
 * each drawn at once onto canvasBitmap, and the redo list is cleared. onDraw shows canvasBitmap
 * through toView plus the stroke in progress, and first rebuilds canvasBitmap from actionList if
 * it is null. Brush setters store their value and rebuild paint through updatePaint, and the
 * view's context must be a MappingActivity.
 */
package com.example.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.doodle.gesture.views.GestureFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle canvas: shows the picture fitted to the view and paints finger strokes onto a copy of it. Modes:
 * 1 plain colour, 2 eraser (paints the original picture back), 3 dashed colour, 4 colour with a white core,
 * 5 pattern (patternBitmap), 6 glow (outer, inner and core paints), 7 material (thumbnail number paintMode).
 */
public class MyView extends View {
    /**
     * Radius in view pixels of the outline circle drawn at the view's centre; 0 or less hides it.
     */
    public int indicatorRadius;
    public int brushRadius;
    /**
     * Stroke width in view pixels; it also sets the dash lengths and the softness blur, and
     * layers() converts it to picture pixels.
     */
    public int paintSize = 40;
    /**
     * Index into the activity's thumbnails list that applyPaintMode decodes.
     */
    public int paintMode;
    /**
     * The picture being doodled on; while it is null, touches are ignored and nothing but the
     * indicator is drawn.
     */
    public Bitmap originalBitmap;
    public Bitmap patternBitmap;
    /**
     * Outer layer of the mode 6 brush; its stroke width, set outside updatePaint, gives the blur
     * radius (half of it, at least 1).
     */
    public Paint outerGlowPaint = strokePaint();
    public Paint innerGlowPaint = strokePaint();
    public Paint corePaint = strokePaint();
    /**
     * Every layer of every finished stroke, in drawing order; redrawActions replays it onto a
     * fresh copy of the picture.
     */
    public List<DoodleAction> actionList = new ArrayList<>();
    /**
     * Cleared by each new stroke, so redo only follows undo with no stroke in between.
     */
    public List<DoodleAction> undoneActionList = new ArrayList<>();

    /**
     * Main brush layer, rebuilt by updatePaint for the current mode.
     */
    private final Paint paint = strokePaint();
    /**
     * White core of the mode 4 brush, a third of paintSize wide.
     */
    private final Paint corePaintOfOutline = strokePaint();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps picture pixels to view pixels; toPicture holds its inverse, and both are recomputed by
     * fit.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toPicture = new Matrix();
    /**
     * The picture with all strokes; null means it must be rebuilt from actionList before it is
     * drawn or painted on.
     */
    private Bitmap canvasBitmap;
    private Bitmap materialBitmap;
    private Path currentPath;
    private int mode = 1;
    private int color = Color.WHITE;
    /**
     * Alpha from 0 to 255, applied to every mode except the eraser.
     */
    private int alpha = 255;
    /**
     * Percentage of half the brush width used as blur radius, only in mode 1.
     */
    private int softness;
    private GestureFrameLayout gestureView;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(Color.WHITE);
        indicatorPaint.setStrokeWidth(2);
    }

    /**
     * Base of every stroke paint; the round cap is what turns a single tap into a dot.
     */
    private static Paint strokePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    /**
     * Only stores the width; it takes effect at the next updatePaint.
     */
    public void setPaintSize(int size) {
        paintSize = size;
    }

    public void setPaintAlpha(int alpha) {
        this.alpha = alpha;
        updatePaint();
    }

    public void setPaintSoftness(int softness) {
        this.softness = softness;
        updatePaint();
    }

    public void setPaintColor(int color) {
        this.color = color;
        updatePaint();
    }

    public void setMode(int mode) {
        this.mode = mode;
        updatePaint();
    }

    public void setPaintGestureView(GestureFrameLayout gestureView) {
        this.gestureView = gestureView;
    }

    /** Sets the stroke paint of the current mode from the size, colour, alpha and softness. */
    public void updatePaint() {
        // Resetting first drops the shader, dash and blur of the previous mode, so switching from
        // pattern to plain colour leaves no pattern behind.
        paint.set(strokePaint());
        paint.setStrokeWidth(paintSize);
        paint.setColor(color);
        // Strokes are in picture coordinates, so the clamped shader gives each pixel the original
        // picture's pixel under it, which paints the picture back.
        if (mode == 2 && originalBitmap != null) {
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else if (mode == 5 && patternBitmap != null) {
            paint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (mode == 7 && materialBitmap != null) {
            paint.setShader(new BitmapShader(materialBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        if (mode == 3) {
            // For example, paintSize 40 gives 80 px dashes with 40 px gaps.
            paint.setPathEffect(new DashPathEffect(new float[]{paintSize * 2f, paintSize}, 0));
        }
        // The eraser keeps the alpha carried by color set above instead of the user alpha.
        if (mode != 2) {
            paint.setAlpha(alpha);
        }
        if (mode == 1 && softness > 0) {
            // For example, paintSize 40 and softness 50 give a blur radius of 20 × 0.5 = 10 px;
            // softness 0 is skipped because the radius must be above 0.
            paint.setMaskFilter(new BlurMaskFilter(paintSize / 2f * softness / 100f, BlurMaskFilter.Blur.NORMAL));
        }
        corePaintOfOutline.setStrokeWidth(paintSize / 3f);
        corePaintOfOutline.setColor(Color.WHITE);
        outerGlowPaint.setColor(color);
        outerGlowPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, outerGlowPaint.getStrokeWidth() / 2),
                BlurMaskFilter.Blur.NORMAL));
        innerGlowPaint.setColor(color);
        // Set after setColor because setColor overwrites the alpha.
        innerGlowPaint.setAlpha(alpha);
        corePaint.setColor(Color.WHITE);
    }

    /** Loads material number paintMode (the materials list's thumbnail) as the brush of mode 7. */
    public void applyPaintMode() {
        // The thumbnails are drawable resource ids held by the activity.
        List<Integer> thumbnails = ((MappingActivity) getContext()).thumbnails;
        // An index outside the list keeps the previous material.
        if (paintMode >= 0 && paintMode < thumbnails.size()) {
            materialBitmap = BitmapFactory.decodeResource(getResources(), thumbnails.get(paintMode));
        }
        // Rebuilds paint so mode 7 uses the newly decoded material as its shader.
        updatePaint();
    }

    /**
     * Only requests a redraw; onDraw reads indicatorRadius.
     */
    public void updateIndicator() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public boolean canUndo() {
        return !actionList.isEmpty();
    }

    public boolean canRedo() {
        return !undoneActionList.isEmpty();
    }

    /** Paints the picture again and every action of actionList over it. */
    public void redrawActions() {
        // Without a picture, canvasBitmap stays null.
        if (originalBitmap == null) {
            return;
        }
        // A mutable ARGB_8888 copy, so strokes never touch originalBitmap, which the eraser still
        // needs as its source.
        canvasBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(canvasBitmap);
        // Replayed in list order, so later strokes cover earlier ones as they did when first
        // drawn.
        for (DoodleAction action : actionList) {
            action.draw(canvas);
        }
    }

    /** The picture with the doodle, at the picture's size. */
    public Bitmap getResultBitmap() {
        if (canvasBitmap == null) {
            redrawActions();
        }
        // A separate immutable copy, so later strokes do not change what the caller holds.
        return canvasBitmap == null ? null : canvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Example: a 1080×1920 view and a 2000×1000 picture give scale min(0.54, 1.92) = 0.54, a
     * 1080×540 image and a vertical offset of (1920 − 540) / 2 = 690.
     */
    private void fit() {
        toView.reset();
        // With no picture or no size yet, toView stays the identity.
        if (originalBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) originalBitmap.getWidth(),
                getHeight() / (float) originalBitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - originalBitmap.getWidth() * scale) / 2,
                (getHeight() - originalBitmap.getHeight() * scale) / 2);
        toView.invert(toPicture);
    }

    /** The paints of the current brush, one per layer, with widths in picture pixels. */
    private Paint[] layers() {
        Paint[] layers;
        if (mode == 4) {
            layers = new Paint[]{paint, corePaintOfOutline};
        } else if (mode == 6) {
            layers = new Paint[]{outerGlowPaint, innerGlowPaint, corePaint};
        } else {
            layers = new Paint[]{paint};
        }
        // Picture pixels per view pixel, about 1.85 at scale 0.54, so a 40 px brush is stored 74
        // px wide and still looks 40 px wide on screen; copies keep the shared paints in view
        // pixels.
        float toPictureScale = toPicture.mapRadius(1f);
        Paint[] scaled = new Paint[layers.length];
        for (int i = 0; i < layers.length; i++) {
            scaled[i] = new Paint(layers[i]);
            scaled[i].setStrokeWidth(layers[i].getStrokeWidth() * toPictureScale);
        }
        return scaled;
    }

    /**
     * Parallel to layers(): same length and order, one action type per layer.
     */
    private int[] layerTypes() {
        if (mode == 4) {
            return new int[]{4, 41};
        } else if (mode == 6) {
            return new int[]{6, 62, 63};
        }
        return new int[]{mode};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views while there is no picture.
        if (originalBitmap == null) {
            return false;
        }
        // Refitted on every event so the mapping follows the current view size.
        fit();
        float[] point = {event.getX(), event.getY()};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                // A tiny segment so a tap with no move still draws a round dot.
                currentPath.lineTo(point[0] + 0.1f, point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                    // The bitmap must exist before a Canvas can wrap it.
                    if (canvasBitmap == null) {
                        redrawActions();
                    }
                    Canvas canvas = new Canvas(canvasBitmap);
                    Paint[] layers = layers();
                    int[] types = layerTypes();
                    for (int i = 0; i < layers.length; i++) {
                        // All layers of a stroke share the same path, which is no longer changed
                        // once currentPath is set to null.
                        DoodleAction action = new DoodleAction(types[i], currentPath, layers[i]);
                        actionList.add(action);
                        action.draw(canvas);
                    }
                    undoneActionList.clear();
                    currentPath = null;
                    ((MappingActivity) getContext()).updateUndoRedoIcons();
                }
                break;
            default:
                break;
        }
        // Redraws on every event so the stroke in progress follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap != null) {
            if (canvasBitmap == null) {
                redrawActions();
            }
            fit();
            canvas.save();
            canvas.concat(toView);
            // Drawn at the picture origin; the concatenated toView scales and centres it.
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
            if (currentPath != null) {
                // Previews the stroke in progress with the same layers it will be saved with.
                for (Paint layer : layers()) {
                    canvas.drawPath(currentPath, layer);
                }
            }
            canvas.restore();
        }
        if (indicatorRadius > 0) {
            // Drawn after restore, so its centre and radius are in view pixels.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, indicatorRadius, indicatorPaint);
        }
    }
}
