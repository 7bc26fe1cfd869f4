package com.brinelin.res;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names MainMenuFragment uses.
 */
public class DrawableIds {
    public static final int ic_tiltshift_icon = R.drawable.ic_tiltshift_icon;
    public static final int ic_tiltshift_prime_icon = R.drawable.ic_tiltshift_prime_icon;
}
