/*
 * Animation listener for the picture-showing activity: when any animation it is attached to ends,
 * the activity's animatedView is set to GONE, removing it from layout.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;

public class ShowPictureAnimListener extends AnimatorListenerAdapter {

    public final CameraShowPictureActivity activity;

    public ShowPictureAnimListener(CameraShowPictureActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.animatedView.setVisibility(View.GONE);
    }
}
