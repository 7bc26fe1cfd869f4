package com.doodle.res;

import com.camera.one.hw.camera.R;

/**
 * The app's colours under the names MappingActivity uses.
 */
public class Colors {
    public static final int accent_color = R.color.accent_color;
    public static final int nice_video_accent_color = R.color.nice_video_accent_color;
    public static final int poster_maker_accent_color = R.color.poster_maker_accent_color;
    public static final int text_color_white = R.color.text_color_white;
    public static final int video_accent_color = R.color.video_accent_color;
    public static final int white_text_color = R.color.white_text_color;
}
