package lib.collage.app;

import com.camera.one.hw.camera.R;

/**
 * The app's colours under the names MainMenuFragment uses.
 */
public class Colors {
    public static final int accent_color = R.color.accent_color;
    public static final int white_text_color = R.color.white_text_color;
}
