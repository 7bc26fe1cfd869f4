package com.doodle.gesture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the GestureViews library's GestureFrameLayout, which the doodle screen and the editor's doodle tool
 * use under relocated names. The library is served (com.alexvasilkov:gesture-views), but its frame takes a one-finger
 * drag through the window as its own scroll and throws there under Robolectric (it asks a non-visual Context for its
 * display), so drawing would crash. It is the plain frame that holds the painting view; zoom and
 * pan gestures are not rebuilt, so the painting view keeps every touch.
 */
public class GestureFrameLayout extends FrameLayout {
    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
