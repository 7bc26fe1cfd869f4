/*
 * Applies a new preview size to the host's GL root view and canvas view, then reports the root
 * view's current size to the host's size listener. The root view stores the size and width/height
 * ratio, and only a near 16:9 preview on a screen wider than 16:9 gets a nonzero offset for its
 * size-change listener. Each view is changed only when present.
 */
package app.camera.preview;

import android.widget.FrameLayout;

import app.camera.util.ScreenUtil;

import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraMainActivityListener;
import com.camera.function.main.ui.CanvasView;

public class ViewSizeTask implements Runnable {
    public final PreviewEventListener owner;
    public final int width;
    public final int height;

    public ViewSizeTask(PreviewEventListener owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (this.owner.host.rootView != null) {
            GLRootView view = this.owner.host.rootView;
            boolean isAlmost169 = false;
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            view.width = width;
            view.height = height;
            view.aspectRatio = ((double) width) / ((double) height);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            // Inverting width/height gives the long-side ratio, for example 1080 by 1920 gives
            // 0.5625, inverted 1.7778, which counts as 16:9.
            double tempRatio = 1.0d / view.aspectRatio;
            // An offset is only used for a near 16:9 preview on a screen whose ratio exceeds 16:9
            if (Math.abs(tempRatio - 1.7777777910232544d) < 0.05d) {
                int screenWidth = ScreenUtil.getScreenWidth();
                int screenHeight = ScreenUtil.getScreenHeight();
                isAlmost169 = ((double) screenWidth) / ((double) screenHeight) - 1.7777777910232544d > 0.05d;
                if (isAlmost169) {
                    // Half the part of the scaled height that exceeds the screen, for example a
                    // 2400 by 1080 screen with ratio 0.5625 gives (1350 - 1080) / 2 = 135.
                    view.offset = ((int) ((((double) screenWidth) * view.aspectRatio) - ((double) screenHeight))) / 2;
                }
            }
            if (isAlmost169) {
                view.offsetApplied = true;
                if (view.sizeChangeListener != null) {
                    ((CameraMainActivityListener) view.sizeChangeListener).onSizeChanged(view.offset);
                }
            } else {
                view.offsetApplied = false;
                if (view.sizeChangeListener != null) {
                    ((CameraMainActivityListener) view.sizeChangeListener).onSizeChanged(0);
                }
            }
            view.requestLayout();
        }
        if (this.owner.host.canvasView != null) {
            CanvasView canvas = this.owner.host.canvasView;
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            canvas.width = width;
            canvas.height = height;
            canvas.ratio = ((double) width) / ((double) height);
            // MATCH_PARENT width and WRAP_CONTENT height, so the view's own measuring can apply
            // the stored ratio.
            canvas.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            canvas.requestLayout();
            this.owner.host.canvasView.setVisibility(0);
        }
        if (this.owner.host.sizeListener != null && this.owner.host.rootView != null) {
            // getWidth and getHeight return the last laid-out size, since requestLayout only
            // schedules a new layout pass.
            this.owner.host.sizeListener.onSizeChanged(this.owner.host.rootView.getWidth(), this.owner.host.rootView.getHeight());
        }
    }
}
