package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;

public class AnimationHideListener extends AnimatorListenerAdapter {
    private final CameraShowVideoActivity activity;

    public AnimationHideListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE, not INVISIBLE, so the hidden share bar also stops taking layout space.
        activity.shareBar.setVisibility(View.GONE);
    }
}
