/*
 * When an animateRotation run ends, copies the target's rotation into the owner's fields and
 * notifies its listener, the same end step the release snap uses.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RotationAnimatorListener extends AnimatorListenerAdapter
{
    public final FlipCardTouchListener owner;

    public RotationAnimatorListener(FlipCardTouchListener owner)
    {
        this.owner = owner;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        FlipCardTouchListener.syncRotation(this.owner, true);
    }
}
