package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder (the editor host types a field with it): issue 13 (sticker panel) writes the full view in this file.
 */
public class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
