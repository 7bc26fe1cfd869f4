package com.doodle.res;

import com.camera.one.hw.camera.R;

/**
 * The app's strings under the names MappingActivity uses.
 */
public class Strings {
    public static final int error = R.string.error;
}
