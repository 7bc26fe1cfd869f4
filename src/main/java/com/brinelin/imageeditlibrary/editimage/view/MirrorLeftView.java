/*
 * Left mirror cell: the left half of the picture, shown with no flip.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/** A mirror cell (see MirrorView). */
public class MirrorLeftView extends MirrorView {
    public MirrorLeftView(Context context, AttributeSet attrs) {
        super(context, attrs, false, false, false);
    }
}
