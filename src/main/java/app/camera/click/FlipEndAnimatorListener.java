/*
 * When the release snap ends, copies the target's final rotation into the owner's fields and
 * notifies its listener.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class FlipEndAnimatorListener extends AnimatorListenerAdapter
{
    public final FlipCardTouchListener owner;

    public FlipEndAnimatorListener(FlipCardTouchListener owner)
    {
        this.owner = owner;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        FlipCardTouchListener.syncRotation(this.owner, true);
    }
}
