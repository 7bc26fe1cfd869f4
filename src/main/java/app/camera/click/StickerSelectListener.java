/*
 * Sticker adapter callback that keeps the activity and the raw data list passed to its constructor
 * in two final public fields.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.StickerAdapter;

import java.util.ArrayList;

public class StickerSelectListener implements StickerAdapter.StickerCallback {

    public final ArrayList list;
    public final CameraMainActivity activity;

    public StickerSelectListener(CameraMainActivity activity, ArrayList datas) {
        this.activity = activity;
        this.list = datas;
    }

}
