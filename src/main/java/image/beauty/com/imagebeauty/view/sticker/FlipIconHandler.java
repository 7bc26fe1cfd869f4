package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** The flip icon: mirrors the selected sticker left to right. */
public class FlipIconHandler implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
