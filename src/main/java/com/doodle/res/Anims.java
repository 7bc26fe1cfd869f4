package com.doodle.res;

import com.camera.one.hw.camera.R;

/**
 * The app's animations under the names MappingActivity uses.
 */
public class Anims {
    public static final int doodle_out = R.anim.doodle_out;
}
