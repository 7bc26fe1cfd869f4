/*
 * Timer task that, when fired, switches to the UI thread and, if the activity still has a
 * flashTask, plays the gallery scale-in animation on the thumbnail view, then makes the thumbnail
 * invisible once the animation ends.
 */
package app.camera.click;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import java.util.TimerTask;

/**
 * Timer task that plays the gallery scale animation on the thumbnail preview and hides it afterwards.
 */
public class GalleryFadeTask extends TimerTask {
    public final CameraMainActivity activity;

    public GalleryFadeTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the timer's background thread, and views may only be touched on the
        // UI thread, so all view work is posted through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null flashTask skips the animation entirely and leaves the thumbnail as it is.
                if (activity.flashTask != null) {
                    Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_gallery_scale_in);
                    activity.thumbnailView.startAnimation(scaleAnim);
                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            activity.thumbnailView.setVisibility(View.INVISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
            }
        });
    }
}
