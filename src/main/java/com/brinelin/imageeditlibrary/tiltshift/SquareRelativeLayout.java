/*
 * Measures as a square whose side is the smaller of the offered sizes, or the width alone when the
 * height is unbounded, and the height alone when the width is unbounded.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout measured as a square whose side is the smaller of the offered width and height.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED size may be 0, so it is skipped rather than taken into the min; for
        // example, width 1080 with an unspecified height gives 1080x1080, and 1080 by 1920 gives
        // 1080.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w
                : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? h : Math.min(w, h);
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
