/*
 * Slides bottomBar down by its own height over 350 ms. When the animation ends, the bar is set to
 * GONE, so it no longer takes space in the layout.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.camera.function.main.ui.CameraShowPictureActivity;

public class SlideOutHideListener implements View.OnClickListener {
    public final CameraShowPictureActivity activity;

    public SlideOutHideListener(CameraShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LinearLayout linearLayout = this.activity.bottomBar;
        // The end value is the bar's height at click time, measured from a translation of 0. This
        // moves the bar exactly one height below its resting place.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(linearLayout, "translationY", 0.0f, (float) linearLayout.getHeight());
        ofFloat.setDuration(350);
        ofFloat.start();
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                SlideOutHideListener.this.activity.bottomBar.setVisibility(View.GONE);
            }
        });
    }
}
