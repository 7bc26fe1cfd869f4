package com.base.common.imageanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The doodle stroke-width bar of the editor layout: a plain SeekBar.
 */
public class MySeekBarView extends SeekBar {

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
