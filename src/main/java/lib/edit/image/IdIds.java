package lib.edit.image;

import com.camera.one.hw.camera.R;

/**
 * The app's view ids under the names BaseLutFilterAdapter uses.
 */
public class IdIds {
    public static final int icon = R.id.icon;
    public static final int layout = R.id.layout;
    public static final int mask = R.id.mask;
    public static final int prime_icon = R.id.prime_icon;
    public static final int text = R.id.text;
}
