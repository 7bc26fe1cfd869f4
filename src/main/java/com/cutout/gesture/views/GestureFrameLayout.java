package com.cutout.gesture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around the editor's doodle view: a plain FrameLayout.
 */
public class GestureFrameLayout extends FrameLayout {

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
