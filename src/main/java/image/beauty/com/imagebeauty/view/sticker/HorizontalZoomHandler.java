package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** The horizontal zoom icon: dragging it stretches the selected sticker's width. */
public class HorizontalZoomHandler implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event, true);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
