/*
 * Each field holds the same value as the R.drawable field of the same name; ic_splice_h and
 * ic_splice_v sit beside ic_splice and its select variant.
 */
package lib.collage.app;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names MainMenuFragment uses.
 */
public class Drawables {
    /**
     * A renamed drawable resource stops this class compiling, so field and resource names change
     * together.
     */
    public static final int ic_layout = R.drawable.ic_layout;
    public static final int ic_layout_select = R.drawable.ic_layout_select;
    public static final int ic_splice = R.drawable.ic_splice;
    public static final int ic_splice_h = R.drawable.ic_splice_h;
    public static final int ic_splice_select = R.drawable.ic_splice_select;
    public static final int ic_splice_v = R.drawable.ic_splice_v;
}
