package app.res.ids;

import com.camera.one.hw.camera.R;

/**
 * The app's view ids under the names StickerTypeAdapter2 uses.
 */
public class IdIds {
    public static final int download_icon = R.id.download_icon;
    public static final int icon = R.id.icon;
    public static final int prime_icon = R.id.prime_icon;
    public static final int progress_bar = R.id.progress_bar;
    public static final int sticker_item_layout = R.id.sticker_item_layout;
}
