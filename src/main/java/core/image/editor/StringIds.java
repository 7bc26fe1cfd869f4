/*
 * Re-exposes string resource ids as constants named exactly like the resources, giving editor code
 * one place to look them up.
 */
package core.image.editor;

import com.camera.one.hw.camera.R;

/**
 * The app's strings under the names EditImageActivity uses.
 */
public class StringIds {
    public static final int adjust = R.string.adjust;
    public static final int base_next = R.string.base_next;
    public static final int border = R.string.border;
    public static final int crop = R.string.crop;
    public static final int doodle = R.string.doodle;
    public static final int edit_background = R.string.edit_background;
    /**
     * Shown as a toast by SaveFinishCallback when the save dialog has nothing to save, and by
     * SaveFinishRunnable when a save fails.
     */
    public static final int error = R.string.error;
    public static final int exit_or_save = R.string.exit_or_save;
    public static final int flare = R.string.flare;
    public static final int fliter = R.string.fliter;
    public static final int frame = R.string.frame;
    public static final int mirror = R.string.mirror;
    public static final int no_choose = R.string.no_choose;
    public static final int rotate = R.string.rotate;
    public static final int save = R.string.save;
    public static final int stickers = R.string.stickers;
    public static final int tag = R.string.tag;
    public static final int text = R.string.text;
    public static final int tilt_shift = R.string.tilt_shift;
    public static final int vignette = R.string.vignette;
}
