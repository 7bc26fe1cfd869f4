package core.image.editor;

import com.camera.one.hw.camera.R;

/**
 * The app's animations under the names EditImageActivity uses.
 */
public class AnimIds {
    public static final int activity_in = R.anim.activity_in;
    public static final int activity_out = R.anim.activity_out;
}
