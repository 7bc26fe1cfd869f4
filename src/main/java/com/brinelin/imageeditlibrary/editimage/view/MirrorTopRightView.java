/*
 * Top-right mirror cell: the top-left quarter of the picture, flipped left to right.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorTopRightView extends MirrorView {
    public MirrorTopRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false, true);
    }
}
