package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.sticker.StickerOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The live stickers over the camera preview, one StickerOverlay per layer; the screen turns them
 * with the device.
 */
public class StickerView extends View {
    public final LinkedHashMap<Integer, StickerOverlay> bank = new LinkedHashMap<>();
    /** The image of the applied effect (null when none), also drawn into the saved picture. */
    public volatile Bitmap effectBitmap;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerOverlay> getBank() {
        return bank;
    }

    public void refresh() {
        invalidate();
    }

    public void setEffect(Bitmap bitmap) {
        effectBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = effectBitmap;
        if (bitmap != null) {
            drawEffect(canvas, bitmap, getWidth(), getHeight());
        }
    }

    /** Draws the effect image a third as wide as the frame, centred in its upper half. */
    public static void drawEffect(Canvas canvas, Bitmap effect, int width, int height) {
        float w = width / 3f;
        float h = w * effect.getHeight() / effect.getWidth();
        float left = (width - w) / 2f;
        float top = height / 4f - h / 2f;
        canvas.drawBitmap(effect, null, new RectF(left, top, left + w, top + h), null);
    }

    /** The first image in an effect folder (its own files, then its sub-folders'), or null. */
    public static Bitmap loadEffectImage(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            Bitmap bitmap = file.isDirectory() ? loadEffectImage(file.getPath()) : decodeImage(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /** The image file decoded (null when it is none). */
    public static Bitmap decodeImage(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
