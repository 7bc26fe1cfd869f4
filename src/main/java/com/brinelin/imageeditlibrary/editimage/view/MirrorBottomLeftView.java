/*
 * Bottom-left mirror cell: the top-left quarter of the picture, flipped top to bottom only.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorBottomLeftView extends MirrorView {
    public MirrorBottomLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, true, true);
    }
}
