/*
 * When the attached animation ends, it makes visible the pro panel button of the activity held by
 * the owning CameraMainListener.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowCaptureViewOnEndListener extends AnimatorListenerAdapter {
    public final CameraMainListener owner;

    public ShowCaptureViewOnEndListener(CameraMainListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.activity.proShowPanelButton.setVisibility(View.VISIBLE);
    }
}
