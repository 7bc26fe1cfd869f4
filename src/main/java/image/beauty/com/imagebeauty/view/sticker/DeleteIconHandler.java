/*
 * Does nothing on down or move; on release it removes the view's selected sticker, which tells the
 * removal listener when one is set.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** The delete icon: removes the selected sticker. */
public class DeleteIconHandler implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
