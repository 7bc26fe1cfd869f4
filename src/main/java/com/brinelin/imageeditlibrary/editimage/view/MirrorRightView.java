/*
 * Right mirror cell: the left half of the picture, flipped left to right.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorRightView extends MirrorView {
    public MirrorRightView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false, false);
    }
}
