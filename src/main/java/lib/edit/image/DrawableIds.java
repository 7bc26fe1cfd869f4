package lib.edit.image;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names BaseLutFilterAdapter uses.
 */
public class DrawableIds {
    public static final int item_filters_selected_mask = R.drawable.item_filters_selected_mask;
    public static final int item_no_filters_selected = R.drawable.item_no_filters_selected;
}
