/*
 * Each field holds the same value as the R.string field of the same name; doodle, for instance,
 * keeps the resource's own name.
 */
package lib.collage.app;

import com.camera.one.hw.camera.R;

/**
 * The app's strings under the names MainMenuFragment uses.
 */
public class Strings {
    /**
     * A renamed string resource stops this class compiling, so the two names must change together.
     */
    public static final int background = R.string.background;
    public static final int border = R.string.border;
    public static final int doodle = R.string.doodle;
    public static final int fliter = R.string.fliter;
    public static final int ratio = R.string.ratio;
    public static final int stickers = R.string.stickers;
    public static final int tag = R.string.tag;
    public static final int text = R.string.text;
}
