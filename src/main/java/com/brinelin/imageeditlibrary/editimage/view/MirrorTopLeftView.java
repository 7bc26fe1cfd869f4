/*
 * Top-left mirror cell: the top-left quarter of the picture, shown with no flip.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorTopLeftView extends MirrorView {
    public MirrorTopLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, false, true);
    }
}
