package com.alexvasilkov.gestures.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GestureViews library's GestureImageView: the beauty screen's preview. The library is served
 * (com.alexvasilkov:gesture-views), but its views share the drag handling that throws under Robolectric (see the doodle
 * frame's stand-in, com.doodle.gesture.views.GestureFrameLayout). Zoom gestures are not rebuilt; the controller's
 * resetState puts the picture back to fit the view.
 */
public class GestureImageView extends ImageView {
    private final GestureController controller = new GestureController();

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public GestureController getController() {
        return controller;
    }

    public class GestureController {
        public void resetState() {
            setScaleType(ScaleType.FIT_CENTER);
            setImageMatrix(null);
        }
    }
}
