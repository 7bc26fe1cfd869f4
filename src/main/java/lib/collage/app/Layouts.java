package lib.collage.app;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names MainMenuFragment uses.
 */
public class Layouts {
    public static final int fragment_edit_collage_main_menu = R.layout.fragment_edit_collage_main_menu;
}
