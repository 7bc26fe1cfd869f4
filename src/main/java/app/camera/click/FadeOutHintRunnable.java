/*
 * Shows the camera mode hint and fades it out. It picks the selfie or auto label from the camera
 * facing, makes the view visible, animates alpha from 1 to 0 over one second, then hides the view.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class FadeOutHintRunnable implements Runnable {
    public final CameraMainActivity activity;
    public final TextView hintView;

    public FadeOutHintRunnable(CameraMainActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void run() {
        // Without a GL renderer the text is left as it was, and only the fade runs.
        if (activity.glRender != null) {
            if (activity.glRender.frontFacing) {
                hintView.setText(activity.getResources().getString(R.string.camera_selfie));
            } else {
                hintView.setText(activity.getResources().getString(R.string.camera_auto));
            }
        }
        hintView.setVisibility(View.VISIBLE);
        // Starting from alpha 1 makes the hint opaque again even after an earlier fade left it at
        // 0.
        ObjectAnimator fade = ObjectAnimator.ofFloat(hintView, "alpha", 1f, 0f);
        fade.setDuration(1000);
        fade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE frees the view's layout space once the fade ends; a cancelled fade leaves
                // the view visible.
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fade.start();
    }
}
