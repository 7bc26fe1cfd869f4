package core.image.editor;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names EditImageActivity uses.
 */
public class DrawableIds {
    public static final int ic_edit_compare = R.drawable.ic_edit_compare;
    public static final int ic_edit_compare_pressed = R.drawable.ic_edit_compare_pressed;
}
