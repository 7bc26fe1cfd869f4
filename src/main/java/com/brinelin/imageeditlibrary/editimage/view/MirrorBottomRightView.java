/*
 * Bottom-right mirror cell: the top-left quarter of the picture, flipped left to right and top to
 * bottom.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorBottomRightView extends MirrorView {
    public MirrorBottomRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, true, true);
    }
}
