package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** The vertical zoom icon: dragging it stretches the selected sticker's height. */
public class VerticalZoomHandler implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event, false);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
