package com.doodle.gesture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the GestureViews library's GestureFrameLayout, which the doodle screen and the editor's doodle tool
 * use under relocated names (not served by any registry). It is the plain frame that holds the painting view; zoom
 * and pan gestures are not rebuilt, so the painting view keeps every touch.
 */
public class GestureFrameLayout extends FrameLayout {
    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
