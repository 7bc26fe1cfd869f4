package com.bramerel.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The clipboard picture with its border and background drawn around it, shown by the border sticker. */
public class BorderBitmapDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    public BorderBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.bitmap = bitmap;
    }
}
