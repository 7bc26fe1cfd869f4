package com.brinelin.imageeditlibrary.editimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder (the editor host types a field with it): issue 14 (text tool) writes the full view in this file.
 */
public class TextStickerView extends FrameLayout {

    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
