package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder (the editor host types a field with it): issue 14 (tag tool) writes the full view in this file.
 */
public class TagStickerView extends FrameLayout {

    public TagStickerView(Context context) {
        super(context);
    }

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
