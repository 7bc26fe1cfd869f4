package lib.collage.app.ui.fragment;

import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter2;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;

/**
 * The collage sticker panel's delayed step: the watermark tab is selected and page 1 loads. Does nothing once the
 * panel's type adapter is gone.
 */
public class StickerInitRunnable implements Runnable {

    public final StirckerFragment fragment;

    public StickerInitRunnable(StirckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StickerTypeAdapter2 stickerTypeAdapter = fragment.stickerTypeAdapter;
        if (stickerTypeAdapter != null) {
            stickerTypeAdapter.selectedIndex = 1;
            stickerTypeAdapter.notifyDataSetChanged();
            fragment.loadStickers("stickers/watermark", 1);
        }
    }
}
