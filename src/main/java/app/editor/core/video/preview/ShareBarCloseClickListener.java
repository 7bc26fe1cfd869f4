package app.editor.core.video.preview;

import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;

import app.camera.click.AnimationHideListener;

/**
 * The share bar's close arrow: slides the bar down by its own height over 350 ms, then hides it.
 */
public class ShareBarCloseClickListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;

    public ShareBarCloseClickListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ObjectAnimator hide = ObjectAnimator.ofFloat(activity.shareBar, "translationY", 0.0f, (float) activity.shareBar.getHeight());
        hide.setDuration(350L);
        hide.addListener(new AnimationHideListener(activity));
        hide.start();
    }
}
