package com.camera.function.main.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.sticker.StickerOverlay;

import java.util.LinkedHashMap;

/**
 * The live stickers over the camera preview, one StickerOverlay per layer; the screen turns them
 * with the device.
 */
public class StickerView extends View {
    public final LinkedHashMap<Integer, StickerOverlay> bank = new LinkedHashMap<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerOverlay> getBank() {
        return bank;
    }

    public void refresh() {
        invalidate();
    }
}
