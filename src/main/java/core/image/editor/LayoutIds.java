/*
 * Re-exposes five layout resource ids as constants named exactly like the resources, so editor
 * code can reach them through this class.
 */
package core.image.editor;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names EditImageActivity uses.
 */
public class LayoutIds {
    public static final int activity_image_edit = R.layout.activity_image_edit;
    public static final int activity_image_edit_low = R.layout.activity_image_edit_low;
    public static final int activity_image_edit_postmaker = R.layout.activity_image_edit_postmaker;
    public static final int dialog_exit = R.layout.dialog_exit;
    public static final int dialog_reset = R.layout.dialog_reset;
}
