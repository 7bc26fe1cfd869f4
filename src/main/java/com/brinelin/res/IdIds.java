/*
 * Copies the app module's R.id values into com.brinelin.res, so code in this package can use them
 * without importing the app's R class.
 */
package com.brinelin.res;

import com.camera.one.hw.camera.R;

/**
 * The app's view ids under the names MainMenuFragment uses.
 */
public class IdIds {
    /**
     * Each field mirrors the R.id field of the same spelling, so renaming that view id means
     * renaming the field here too.
     */
    public static final int btn_background = R.id.btn_background;
    public static final int btn_border = R.id.btn_border;
    public static final int btn_clipboard = R.id.btn_clipboard;
    public static final int btn_colormatrix = R.id.btn_colormatrix;
    public static final int btn_crop = R.id.btn_crop;
    public static final int btn_effect = R.id.btn_effect;
    public static final int btn_flare = R.id.btn_flare;
    public static final int btn_fliter = R.id.btn_fliter;
    public static final int btn_mirror = R.id.btn_mirror;
    public static final int btn_paint = R.id.btn_paint;
    public static final int btn_pro = R.id.btn_pro;
    public static final int btn_rotate = R.id.btn_rotate;
    public static final int btn_shape = R.id.btn_shape;
    public static final int btn_stickers = R.id.btn_stickers;
    public static final int btn_tag = R.id.btn_tag;
    public static final int btn_text = R.id.btn_text;
    public static final int btn_tiltshift = R.id.btn_tiltshift;
    public static final int btn_vignette = R.id.btn_vignette;
    public static final int item_layout = R.id.item_layout;
    public static final int tiltshift_icon = R.id.tiltshift_icon;
}
