package app.res.ids;

import com.camera.one.hw.camera.R;

/**
 * The app's layouts under the names StickerTypeAdapter2 uses.
 */
public class LayoutIds {
    public static final int view_sticker_type_item = R.layout.view_sticker_type_item;
}
