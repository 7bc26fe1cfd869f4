/*
 * Copies the app module's R.string values under the same names, so code in com.brinelin.res can
 * reach those strings without importing the app's R class.
 */
package com.brinelin.res;

import com.camera.one.hw.camera.R;

/**
 * The app's strings under the names MainMenuFragment uses.
 */
public class StringIds {
    public static final int border = R.string.border;
    public static final int edit_background = R.string.edit_background;
    public static final int flare = R.string.flare;
    public static final int fliter = R.string.fliter;
    public static final int frame = R.string.frame;
    public static final int mirror = R.string.mirror;
    public static final int rotate = R.string.rotate;
    public static final int stickers = R.string.stickers;
    public static final int tag = R.string.tag;
    public static final int text = R.string.text;
    public static final int vignette = R.string.vignette;
}
