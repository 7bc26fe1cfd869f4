/*
 * Clears the RotateLoading view's animating flag when its animator ends. Animator also calls
 * onAnimationEnd after a cancel, so the flag clears either way.
 */
package app.ui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.camera.function.main.loading.RotateLoading;

public class LoadingAnimatorListener extends AnimatorListenerAdapter {
    public final RotateLoading loading;

    public LoadingAnimatorListener(RotateLoading loadingView) {
        this.loading = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.loading.animating=false;
    }
}
