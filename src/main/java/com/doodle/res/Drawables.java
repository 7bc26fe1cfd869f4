package com.doodle.res;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names MappingActivity uses.
 */
public class Drawables {
    public static final int btn_commit = R.drawable.btn_commit;
    public static final int btn_exit = R.drawable.btn_exit;
    public static final int doodle_redo_active = R.drawable.doodle_redo_active;
    public static final int doodle_redo_inactive = R.drawable.doodle_redo_inactive;
    public static final int doodle_undo_active = R.drawable.doodle_undo_active;
    public static final int doodle_undo_inactive = R.drawable.doodle_undo_inactive;
    public static final int ic_doodle_down = R.drawable.ic_doodle_down;
    public static final int ic_doodle_eraser_normal = R.drawable.ic_doodle_eraser_normal;
    public static final int ic_doodle_eraser_selected = R.drawable.ic_doodle_eraser_selected;
    public static final int ic_doodle_paint_normal = R.drawable.ic_doodle_paint_normal;
    public static final int ic_doodle_paint_selected = R.drawable.ic_doodle_paint_selected;
    public static final int ic_doodle_up = R.drawable.ic_doodle_up;
    public static final int pattern_1 = R.drawable.pattern_1;
    public static final int pattern_2 = R.drawable.pattern_2;
    public static final int thumbnail_1 = R.drawable.thumbnail_1;
    public static final int thumbnail_10 = R.drawable.thumbnail_10;
    public static final int thumbnail_11 = R.drawable.thumbnail_11;
    public static final int thumbnail_12 = R.drawable.thumbnail_12;
    public static final int thumbnail_13 = R.drawable.thumbnail_13;
    public static final int thumbnail_14 = R.drawable.thumbnail_14;
    public static final int thumbnail_15 = R.drawable.thumbnail_15;
    public static final int thumbnail_16 = R.drawable.thumbnail_16;
    public static final int thumbnail_17 = R.drawable.thumbnail_17;
    public static final int thumbnail_18 = R.drawable.thumbnail_18;
    public static final int thumbnail_19 = R.drawable.thumbnail_19;
    public static final int thumbnail_2 = R.drawable.thumbnail_2;
    public static final int thumbnail_20 = R.drawable.thumbnail_20;
    public static final int thumbnail_21 = R.drawable.thumbnail_21;
    public static final int thumbnail_22 = R.drawable.thumbnail_22;
    public static final int thumbnail_23 = R.drawable.thumbnail_23;
    public static final int thumbnail_24 = R.drawable.thumbnail_24;
    public static final int thumbnail_3 = R.drawable.thumbnail_3;
    public static final int thumbnail_4 = R.drawable.thumbnail_4;
    public static final int thumbnail_5 = R.drawable.thumbnail_5;
    public static final int thumbnail_6 = R.drawable.thumbnail_6;
    public static final int thumbnail_7 = R.drawable.thumbnail_7;
    public static final int thumbnail_8 = R.drawable.thumbnail_8;
    public static final int thumbnail_9 = R.drawable.thumbnail_9;
}
