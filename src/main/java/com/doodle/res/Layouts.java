package com.doodle.res;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names MappingActivity uses.
 */
public class Layouts {
    public static final int activity_map = R.layout.activity_map;
    public static final int activity_map_for_cutbg = R.layout.activity_map_for_cutbg;
    public static final int activity_map_for_nicevideoeditor = R.layout.activity_map_for_nicevideoeditor;
    public static final int activity_map_for_poster = R.layout.activity_map_for_poster;
    public static final int activity_map_for_videoeditor = R.layout.activity_map_for_videoeditor;
}
