package com.brinelin.res;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names MainMenuFragment uses.
 */
public class LayoutIds {
    public static final int fragment_edit_image_main_menu_s9 = R.layout.fragment_edit_image_main_menu_s9;
}
