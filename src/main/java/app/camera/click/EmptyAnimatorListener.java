/*
 * Animator listener that keeps every AnimatorListenerAdapter callback as its empty default.
 */
package app.camera.click;

import android.animation.AnimatorListenerAdapter;

public class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
