/*
 * Animator listener that makes the activity's pro panel button visible when its animation ends,
 * reaching the activity through the owning CameraMainListener.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowCaptureViewListener extends AnimatorListenerAdapter {
    public final CameraMainListener owner;

    public ShowCaptureViewListener(CameraMainListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.activity.proShowPanelButton.setVisibility(View.VISIBLE);
    }
}
