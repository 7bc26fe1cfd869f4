/*
 * Turns drags on a view into 3D rotation around X, Y or both, and on release animates the view to
 * a multiple of 180 degrees. Touch coordinates are converted to degree units by toAngleX and
 * toAngleY, and each move adds the change since the previous event to the view's rotation. When
 * front and back child views are found, updateVisibility swaps which one is shown as the card
 * turns. animateRotation drives the same rotation from code, and both the release snap and
 * animateRotation end in syncRotation, which copies the view's rotation into the fields and
 * notifies the RotationListener.
 */
package app.camera.click;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;

public class FlipCardTouchListener
  implements View.OnTouchListener
{
  /**
   * Child views found by id; both must exist for face swapping to run.
   */
  public View frontView;
  public View backView;
  public View target;
  public boolean enabled = true;
  public boolean hasOverlay = false;
  /**
   * 0 rotates both axes, 1 only X, 2 only Y; any other value, such as the builder default -1,
   * enables neither, yet touches are still consumed.
   */
  public int axisMode;
  /**
   * Last and current touch positions, kept in the units toAngleX and toAngleY return.
   */
  public float lastTouchY;
  public float lastTouchX;
  public float currentY;
  public float currentX;
  /**
   * Stay -1 until updateScreenSize first runs.
   */
  public int screenWidth = -1;
  public int screenHeight = -1;
  /**
   * -1 means unset; baseWidth selects the edge-relative scale and baseHeight the fixed one.
   */
  public float baseWidth;
  public float baseHeight;
  /**
   * 3 means the front view is shown and 4 the back; it starts as 3.
   */
  public int visibilityState = 3;
  /**
   * Last rotation written by a move or read back by syncRotation, passed to the listener.
   */
  public float rotationX = 0.0F;
  public float rotationY = 0.0F;
  /**
   * Pixel span from the down point to the screen edge, measured on the first move of a drag and
   * reset to -1 on release.
   */
  public float maxDeltaX = -1.0F;
  public float maxDeltaY = -1.0F;
  public RotationListener listener = null;

  public FlipCardTouchListener(Builder builder)
  {
    this.target = builder.view;

    float pivotX1 = target.getPivotX();
    float pivotY2 = target.getPivotY();

    // A pivot of -1 keeps the view's current pivot.
    if (builder.pivotX != -1)
      target.setPivotX(builder.pivotX);
    if (builder.pivotY != -1)
      target.setPivotY(builder.pivotY);
    if (builder.frontViewId != -1) {
      this.frontView = target.findViewById(builder.frontViewId);
    }
    if (builder.backViewId != -1) {
      this.backView = target.findViewById(builder.backViewId);
    }
    this.axisMode = builder.axis;
    this.baseWidth = builder.width;
    this.baseHeight = builder.height;
    // Face swapping is enabled only when both children were found.
    this.hasOverlay = (this.frontView != null) && (this.backView != null);

    // Registering itself here means constructing the listener is enough to make the view
    // draggable.
    target.setOnTouchListener(this);
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // When disabled, returning false leaves the event unconsumed.
    if (!this.enabled) {
      return false;
    }

    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // Down positions are stored in angle units, unless a base width is set, in which case they
      // stay raw until the first move measures the span and converts them. maxDelta is still -1
      // here, so only the baseHeight scale, or raw pixels, apply.
      if (allowsRotationX()) this.lastTouchY = (this.baseWidth != -1.0F) ? event.getRawY() : toAngleY(event.getRawY());
      if (allowsRotationY()) this.lastTouchX = (this.baseWidth != -1.0F) ? event.getRawX() : toAngleX(event.getRawX());
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // Snap the card back to the nearest multiple of 180 degrees
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setDuration(300L);
      animatorSet.setInterpolator(new FastOutSlowInInterpolator());
      ArrayList<Animator> animators = new ArrayList<>();

      if (allowsRotationY()) {
        animators.add(ObjectAnimator.ofFloat(this.target, View.ROTATION_Y, new float[] { snapToRightAngle(this.target.getRotationY()) }));
      }
      if (allowsRotationX()) {
        animators.add(ObjectAnimator.ofFloat(this.target, View.ROTATION_X, new float[] { snapToRightAngle(this.target.getRotationX()) }));
      }
      animatorSet.playTogether(animators);
      // When the snap finishes, FlipEndAnimatorListener syncs the fields and notifies the
      // listener.
      animatorSet.addListener(new FlipEndAnimatorListener(this));
      animatorSet.start();

      // Cleared so the next drag measures its span again.
      this.maxDeltaX = -1.0F;
      this.maxDeltaY = -1.0F;
      break;
    case MotionEvent.ACTION_MOVE:
      if (allowsRotationX()) {
        // On the first move with a base width, the span is the distance toward the edge the finger
        // heads for: the top (lastTouchY itself) when moving up, the bottom when moving down. The
        // stored down position is then converted with that span, so dragging the whole span turns
        // baseWidth*180 degrees; with baseWidth 1 and a down point at 400 on a 2000-pixel screen
        // moving down, the span is 1600 and an 800-pixel drag gives 90 degrees.
        if ((this.baseWidth != -1.0F) && (this.maxDeltaY == -1.0F)) {
          float limitY = this.lastTouchY;
          if (event.getRawY() - this.lastTouchY > 0.0F)
          {
            if (this.screenHeight == -1)
              updateScreenSize();
            limitY = this.screenHeight - this.lastTouchY;
          }
          this.maxDeltaY = limitY; this.lastTouchY = toAngleY(this.lastTouchY);
        }
        this.currentY = toAngleY(event.getRawY());
      }
      if (allowsRotationY()) {
        if ((this.baseWidth != -1.0F) && (this.maxDeltaX == -1.0F)) {
          float limitX = this.lastTouchX;
          if (event.getRawX() - this.lastTouchX > 0.0F)
          {
            if (this.screenWidth == -1)
              updateScreenSize();
            limitX = this.screenWidth - this.lastTouchX;
          }
          this.maxDeltaX = limitX; this.lastTouchX = toAngleX(this.lastTouchX);
        }
        this.currentX = toAngleX(event.getRawX());
      }
      if (allowsRotationX()) {
        // Vertical movement drives X rotation, and moving up increases it. The float remainder
        // keeps the sign of the sum, so the result stays within -360 to 360, the range
        // isFrontFacing, updateVisibility and snapToRightAngle test.
        float newRotationX = (this.target.getRotationX() + (this.lastTouchY - this.currentY)) % 360.0F;
        this.target.setRotationX(newRotationX);
        this.rotationX = newRotationX;
        this.lastTouchY = this.currentY;
      }
      if (allowsRotationY()) {
        float newRotationY;
        // While rotationX has the back facing the viewer, the horizontal delta is subtracted
        // instead, reversing the direction of Y rotation.
        if (isFrontFacing(this.rotationX)) {
          newRotationY = (this.target.getRotationY() + (this.currentX - this.lastTouchX)) % 360.0F;
        }
        else {
          newRotationY = (this.target.getRotationY() - (this.currentX - this.lastTouchX)) % 360.0F;
        }

        this.target.setRotationY(newRotationY);
        this.rotationY = newRotationY;
        this.lastTouchX = this.currentX;
      }
      if (this.hasOverlay)
        updateVisibility(this.axisMode);
      // The listener is called on every move, not only when a drag ends.
      if (this.listener != null) {
        this.listener.onRotationChanged(this.rotationX, this.rotationY);
      }
      break;
    default:
      break;
    }
    return true;
  }

  public final boolean allowsRotationX()
  {
    return (this.axisMode == 1) || (this.axisMode == 0);
  }

  public final boolean allowsRotationY() {
    return (this.axisMode == 2) || (this.axisMode == 0);
  }

  /**
   * True within 90 degrees of 0, -360 or 360, bounds included: 300 and -280 are front-facing, 100
   * is not.
   */
  public final boolean isFrontFacing(float rotation)
  {
    return ((-270.0F >= rotation) && (rotation >= -360.0F)) || ((-90.0F <= rotation) && (rotation <= 90.0F)) || ((270.0F <= rotation) && (rotation <= 360.0F));
  }

  /**
   * The edge-relative scale applies only once a drag has measured its span; otherwise baseHeight
   * gives a fixed scale, where 100 pixels with baseHeight 360 is 100*180/360 = 50 degrees; with
   * neither set, pixels count as degrees.
   */
  public final float toAngleX(float rawX) {
    if ((this.baseWidth != -1.0F) && (this.maxDeltaX != -1.0F)) {
      return rawX * this.baseWidth * 180.0F / this.maxDeltaX;
    }
    if (this.baseHeight != -1.0F)
    {
      return rawX * 180.0F / this.baseHeight;
    }
    return rawX;
  }

  public final float toAngleY(float rawY)
  {
    if ((this.baseWidth != -1.0F) && (this.maxDeltaY != -1.0F)) {
      return rawY * this.baseWidth * 180.0F / this.maxDeltaY;
    }
    if (this.baseHeight != -1.0F)
    {
      return rawY * 180.0F / this.baseHeight;
    }
    return rawY;
  }

  public final void updateScreenSize()
  {
    // The "window" service is the WindowManager; both sizes are filled together, so after one call
    // neither check calls it again.
    Display display = ((WindowManager)this.target.getContext().getSystemService("window")).getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);

    this.screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
  }

  // Shows the front view while the card faces the viewer and the back view otherwise
  public final void updateVisibility(int axis) {
    // For a single axis the front shows when both rotations are on the same side, both
    // front-facing or both back-facing.
    boolean sameSideY = false;
    boolean shouldShowFront = false;

    if (axis == 2) {
        sameSideY = isFrontFacing(this.rotationY) == isFrontFacing(this.rotationX);
    }

    boolean sameSideX = false;

    if (axis == 1) {
        sameSideX = isFrontFacing(this.rotationX) == isFrontFacing(this.rotationY);
    }

    shouldShowFront = sameSideY||sameSideX;

    // With both axes active, a fixed table of nine open ranges decides; values exactly on a
    // 90-degree boundary match none and give the back view.
    if (axis == 0) {
        shouldShowFront = ((-90.0F < this.rotationX) && (this.rotationX < 90.0F) && (-90.0F < this.rotationY) && (this.rotationY < 90.0F)) || (
                (-90.0F < this.rotationX) && (this.rotationX < 90.0F) && (-360.0F < this.rotationY) && (this.rotationY < -270.0F)) || (
                (-360.0F < this.rotationX) && (this.rotationX < -270.0F) && (-90.0F < this.rotationY) && (this.rotationY < 90.0F)) || (
                (-90.0F < this.rotationX) && (this.rotationX < 90.0F) && (270.0F < this.rotationY) && (this.rotationY < 360.0F)) || (
                (270.0F < this.rotationX) && (this.rotationX < 360.0F) && (-90.0F < this.rotationY) && (this.rotationY < 90.0F)) || (
                (90.0F < this.rotationX) && (this.rotationX < 270.0F) && (-270.0F < this.rotationY) && (this.rotationY < -90.0F)) || (
                (-270.0F < this.rotationX) && (this.rotationX < -90.0F) && (90.0F < this.rotationY) && (this.rotationY < 270.0F)) || (
                (90.0F < this.rotationX) && (this.rotationX < 270.0F) && (90.0F < this.rotationY) && (this.rotationY < 270.0F)) || (
                (-270.0F < this.rotationX) && (this.rotationX < -90.0F) && (-270.0F < this.rotationY) && (this.rotationY < -90.0F));
    }

    // Views change only when the chosen face differs from visibilityState, so repeated moves on
    // one side do not call setVisibility again.
    if (((shouldShowFront) && (this.visibilityState == 4)) || ((!shouldShowFront) && (this.visibilityState == 3))) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.frontView.setVisibility(shouldShowFront ? 0 : 8);
        this.backView.setVisibility(shouldShowFront ? 8 : 0);

        this.visibilityState = (shouldShowFront ? 3 : 4);
    }
  }

  /**
   * Animates the given rotation property to angle; with both faces present, each frame copies the
   * view's rotation into the fields without notifying the listener and updates which face is
   * shown.
   */
  public final Animator createRotationAnimator(final Property property, final int axis, float angle)
  {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.target, property, new float[] { angle });

    if (this.hasOverlay) {
      objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animator) {
            FlipCardTouchListener.syncRotation(FlipCardTouchListener.this, false);
            FlipCardTouchListener.this.updateVisibility(axis);
        }
        }
      );
    }

    return objectAnimator;
  }

  /**
   * Maps a rotation within -360 to 360 to the matching multiple of 180: 30 gives 0, 100 gives 180,
   * -300 gives -360, 280 gives 360.
   */
  public final float snapToRightAngle(float rotation)
  {
    if (rotation < -270.0F) {
        return -360.0F;
    }
    if ((rotation < -90.0F) && (rotation > -270.0F)) {
        return -180.0F;
    }if ((rotation > -90.0F) && (rotation < 90.0F)) {
        return 0.0F;
    }
    if ((rotation > 90.0F) && (rotation < 270.0F)) {
        return 180.0F;
    }

    return 360.0F;
  }

  /**
   * The flag only controls the listener call; animation frames pass false and the end-of-animation
   * listeners pass true.
   */
  public static void syncRotation(FlipCardTouchListener ui, boolean animate) {
    ui.rotationX = ui.target.getRotationX();
    ui.rotationY = ui.target.getRotationY();

    if ((animate) && (ui.listener != null))
      ui.listener.onRotationChanged(ui.rotationX, ui.rotationY);
  }

  public void animateRotation(int axis, float angle, int duration)
  {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(duration);
    animatorSet.setInterpolator(new FastOutSlowInInterpolator());
    ArrayList<Animator> animators = new ArrayList<>();

    // Axis 0 turns both X and Y to the same angle together.
    if ((axis == 1) || (axis == 0)) animators.add(createRotationAnimator(View.ROTATION_X, axis, angle));
    if ((axis == 2) || (axis == 0)) animators.add(createRotationAnimator(View.ROTATION_Y, axis, angle));

    animatorSet.addListener(new RotationAnimatorListener(this));
    animatorSet.playTogether(animators);
    animatorSet.start();
  }

  /**
   * Fields left at -1 mean unset; width becomes baseWidth and height becomes baseHeight.
   */
  public static class Builder
  {
    public int axis = -1;
    public int frontViewId = -1;
    public int backViewId = -1;
    public int pivotX = -1;
    public int pivotY = -1;
    public float width = -1.0F;
    public float height = -1.0F;
    public View view;

    public Builder(View view) { this.view = view; }

  }

  /**
   * Called on every drag move and when a snap or animateRotation run ends.
   */
  public static abstract interface RotationListener
  {
    public abstract void onRotationChanged(float rotationX, float rotationY);
  }
}
