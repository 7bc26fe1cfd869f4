package app.editor.core;

import com.camera.one.hw.camera.R;

/**
 * The app's drawables under the names FoodieAFilterTabClickListener, LifeFilterTabClickListener, PortraitBFilterTabClickListener, PortraitMFilterTabClickListener, SeasideAFilterTabClickListener uses.
 */
public class DrawableIds {
    public static final int art_item_tab_select_bg = R.drawable.art_item_tab_select_bg;
    public static final int item_tab_bg = R.drawable.item_tab_bg;
    public static final int item_tab_select_bg = R.drawable.item_tab_select_bg;
    public static final int poster_item_tab_select_bg = R.drawable.poster_item_tab_select_bg;
}
