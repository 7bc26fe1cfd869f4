/*
 * Each field holds the same value as the R.id field of the same name: the btn_ button ids, the
 * icon and text ids paired with btn_layout and btn_splice, and item and sticker view ids.
 */
package lib.collage.app;

import com.camera.one.hw.camera.R;

/**
 * The app's view ids under the names MainMenuFragment uses.
 */
public class Ids {
    /**
     * Renaming a view id in the layouts stops this class compiling until the field here is renamed
     * with it, since each field names its resource directly.
     */
    public static final int btn_background = R.id.btn_background;
    public static final int btn_border = R.id.btn_border;
    public static final int btn_fliter = R.id.btn_fliter;
    public static final int btn_layout = R.id.btn_layout;
    public static final int btn_layout_icon = R.id.btn_layout_icon;
    public static final int btn_layout_text = R.id.btn_layout_text;
    public static final int btn_paint = R.id.btn_paint;
    public static final int btn_ratio = R.id.btn_ratio;
    public static final int btn_splice = R.id.btn_splice;
    public static final int btn_splice_icon = R.id.btn_splice_icon;
    public static final int btn_splice_text = R.id.btn_splice_text;
    public static final int btn_stickers = R.id.btn_stickers;
    public static final int btn_tag = R.id.btn_tag;
    public static final int btn_text = R.id.btn_text;
    public static final int item_layout = R.id.item_layout;
    /**
     * sticker_pager and stickers_type_list are ids like the rest; nothing in this class ties them
     * to a particular screen.
     */
    public static final int sticker_pager = R.id.sticker_pager;
    public static final int stickers_type_list = R.id.stickers_type_list;
}
