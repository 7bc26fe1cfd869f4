package app.image.editor;

import com.camera.one.hw.camera.R;

/**
 * The app's strings under the names FontClickListener uses.
 */
public class Strings {
    public static final int no_network_tip = R.string.no_network_tip;
}
