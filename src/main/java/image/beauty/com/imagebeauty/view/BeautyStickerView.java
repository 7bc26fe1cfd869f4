package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import image.beauty.com.imagebeauty.model.BlushRegion;
import image.beauty.com.imagebeauty.model.EyePoint;
import image.beauty.com.imagebeauty.model.EyeRegion;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import image.beauty.com.imagebeauty.view.sticker.Sticker;
import image.beauty.com.imagebeauty.view.sticker.StickerView;

import java.util.ArrayList;

/**
 * The makeup layer: the picture (cacheBitmap, fitted to the view) with the decor stickers over it. A decor goes into
 * the face regions of the current mode (eyes for 4-7, cheeks for 8); without landmarks the copies are spread evenly
 * across the middle of the picture.
 */
public class BeautyStickerView extends StickerView {
    public Object loadTask;
    public int addCount;
    public Sticker firstSticker;
    public Sticker secondSticker;
    public Bitmap cacheBitmap;
    private boolean needJudgeFlipWhenAddTwice = true;
    private int mode;
    private EyeRegion[] eyeObjs;
    private BlushRegion[] blushObjs;
    private ArrayList<EyePoint> points;

    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedJudgeFlipWhenAddTwice(boolean need) {
        needJudgeFlipWhenAddTwice = need;
    }

    public void setBitmap(Bitmap bitmap) {
        cacheBitmap = bitmap;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEyeObjs(EyeRegion[] eyeObjs) {
        this.eyeObjs = eyeObjs;
    }

    public void setBlushObjs(BlushRegion[] blushObjs) {
        this.blushObjs = blushObjs;
    }

    public void setPoints(ArrayList<EyePoint> points) {
        this.points = points;
    }

    /** Where the picture is drawn in the view. */
    public RectF getPictureRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (cacheBitmap != null) {
            float scale = Math.min(getWidth() / (float) cacheBitmap.getWidth(), getHeight() / (float) cacheBitmap.getHeight());
            float w = cacheBitmap.getWidth() * scale;
            float h = cacheBitmap.getHeight() * scale;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        return rect;
    }

    /** The rectangle copy k of copies goes into. */
    private RectF region(int k, int copies) {
        if (mode >= 4 && mode <= 7 && eyeObjs != null && k < eyeObjs.length) {
            return eyeObjs[k].rect;
        }
        if (mode == 8 && blushObjs != null && k < blushObjs.length) {
            return blushObjs[k].rect;
        }
        RectF picture = getPictureRect();
        float w = picture.width() / (copies + 1);
        float cx = picture.left + picture.width() * (k + 1) / (copies + 1);
        return new RectF(cx - w / 2, picture.centerY() - w / 4, cx + w / 2, picture.centerY() + w / 4);
    }

    private void fit(Sticker sticker, RectF rect) {
        float scale = Math.min(rect.width() / sticker.getWidth(), rect.height() / sticker.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(rect.centerX() - sticker.getWidth() * scale / 2,
                rect.centerY() - sticker.getHeight() * scale / 2);
    }

    /**
     * Adds copies of the decor at list position, one per region, each fitted into its region (fitMode 1); the
     * second copy is mirrored when the flip check is on.
     */
    public void addStickerImmediately(Sticker sticker, int fitMode, int position, int copies) {
        for (int k = 0; k < copies; k++) {
            Sticker copy = k == 0 ? sticker : ((DrawableSticker) sticker).copy();
            copy.index = position;
            fit(copy, region(k, copies));
            if (k == 1 && needJudgeFlipWhenAddTwice) {
                copy.matrix.preScale(-1, 1, copy.getWidth() / 2f, copy.getHeight() / 2f);
            }
            if (k == 0) {
                firstSticker = copy;
            } else {
                secondSticker = copy;
            }
            stickers.add(copy);
            handlingSticker = copy;
        }
        addCount++;
        invalidate();
    }

    /** Adds one decor at list position, fitted over the middle of the picture. */
    public void addStickerAtImmediately(Sticker sticker, int position) {
        sticker.index = position;
        fit(sticker, region(0, 1));
        stickers.add(sticker);
        handlingSticker = sticker;
        addCount++;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            RectF picture = getPictureRect();
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()), picture,
                    Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(cacheBitmap, matrix, null);
        }
        super.onDraw(canvas);
    }
}
