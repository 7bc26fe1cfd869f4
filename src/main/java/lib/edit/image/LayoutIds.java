package lib.edit.image;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names BaseLutFilterAdapter uses.
 */
public class LayoutIds {
    public static final int item_filters_with_mask = R.layout.item_filters_with_mask;
}
