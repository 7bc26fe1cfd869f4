/*
 * Draws camera focus feedback onto a canvas. drawFocusSuccess draws a short circle animation at
 * the canvas centre, started by startAnimation: white for the first 400 ms, then the success
 * colour until 550 ms. drawFocusIndicator draws a circle at the focus point or the canvas centre,
 * coloured by the controller's focus state. When focus succeeded and the focus-shoot preference is
 * on, it also draws the take-picture icon and publishes the padded circle box in
 * CameraMainActivity's static touch fields as a tap area. resetRunnable later zeroes those fields.
 */
package app.camera.click;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.camera.preview.CameraCallbacks;
import com.blankj.utilcode.util.ConvertUtils;

/**
 * Draws the focus indicator circle and, with focus-shoot on, the take-picture icon inside it.
 */
public class FocusIndicator {

    public final RectF focusRect = new RectF();
    public static boolean enabled = false;
    public Paint paint;
    public long focusTimeout = 10000L;
    /**
     * True while the startAnimation circle is running; drawFocusSuccess clears it after 550 ms.
     */
    public boolean showing;
    /**
     * Wall-clock start of that animation, in milliseconds.
     */
    public long startTime;
    public CameraMainActivity activity;
    public Bitmap smileBitmap, rectBitmap;

    public SharedPreferences preferences;
    public Bitmap focusBitmap;
    /**
     * Set on each drawFocusIndicator pass from the focus state: true only on success.
     */
    public boolean focusSucceeded;


    public FocusIndicator(CameraMainActivity activity) {
        this.activity = activity;


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smileBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);
        rectBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.face_detection_rect);
        bounds = new Rect(0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        focusBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_focus_take_pic);

    }

    public long lastResetTime = 0L;

    public Rect bounds = new Rect();


    public final void drawFocusSuccess(Canvas canvas) {
        // Nothing is drawn while a tilt-shift mode is on, without an inner controller, or when no
        // animation was started.
        if (activity.isTiltShiftOn() || activity.isTiltLineShift() || activity.cameraController.controller == null || !showing) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Example: at 300 ms the circle is white, at 480 ms it uses the success colour, and the
        // first draw after 550 ms ends the animation without drawing.
        if (elapsed <= 550L) {
            float centerX = canvas.getWidth() / 2f;
            float centerY = canvas.getHeight() / 2f;
            float radius = ConvertUtils.dp2px(40);
            if (elapsed <= 400L) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            }

            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.save();
            // The clip box is the circle's bounds padded by 10 px, and save/restore keeps the clip
            // from affecting later drawing.
            canvas.clipRect(centerX - radius - 10, centerY - radius - 10,
                    centerX + radius + 10, centerY + radius + 10);
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.restore();
            // Restores fill style so that later draws with this paint fill.
            paint.setStyle(Paint.Style.FILL);
        } else {
            showing = false;
        }
    }




    /**
     * Uses the looper of the thread that builds this object.
     */
    public Handler handler = new Handler();

    /**
     * Zeroes the static tap area and stamps lastFocusTime, so later draws measure from the reset.
     * Exceptions, such as a missing controller, are swallowed.
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            CameraMainActivity.touchDownX = 0f;
            CameraMainActivity.touchDownY = 0f;
            CameraMainActivity.touchLastX = 0f;
            CameraMainActivity.touchLastY = 0f;
            try {
                activity.cameraController.lastFocusTime = System.currentTimeMillis();
            } catch (Exception e) {
            }
        }
    };

    public final void drawFocusIndicator(Canvas canvas) {
        CameraCallbacks cameraController = this.activity.cameraController;
        long lastFocusTime=cameraController.lastFocusTime;
        // A lastFocusTime of -1 means no focus yet: elapsed stays -1, and the draw stops at the
        // elapsed check below.
        long elapsed=-1L;
        if (lastFocusTime != -1L) {
            elapsed = System.currentTimeMillis() - cameraController.lastFocusTime;
        }
        if (cameraController.activity.isRecording) {
            return;
        }

        // Any state other than 0, 2 or success clears the tap area and restarts the timer without
        // drawing.
        if (!(cameraController.focusState == 0) && !cameraController.isFocusSuccess() && (cameraController.focusState != 2)) {
            CameraMainActivity.touchDownX = 0f;
            CameraMainActivity.touchDownY = 0f;
            CameraMainActivity.touchLastX = 0f;
            CameraMainActivity.touchLastY = 0f;
            try {
                activity.cameraController.lastFocusTime = System.currentTimeMillis();
            } catch (Exception e) {
            }
            return;
        }
        // Stops when no focus time is recorded or the stored time is not in the past.
        if (elapsed <= 0L) {
            return;
        }
        float radius = ConvertUtils.dp2px(40);
        // Success uses the success colour, state 2 the failure colour, and anything else white.
        if (cameraController.isFocusSuccess()) {
            focusSucceeded = true;


            paint.setColor(activity.getResources().getColor(R.color.color_focus_success));


        } else if (cameraController.focusState == 2) {
            focusSucceeded = false;
            paint.setColor(activity.getResources().getColor(R.color.color_focus_failed));
        } else {
            focusSucceeded = false;
            paint.setColor(Color.WHITE);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        Pair<Integer, Integer> paiFocus = null;
        int centerX, centerY;
        // Without a focus point the circle sits at the canvas centre.
        if (cameraController.hasFocusPoint) {
            paiFocus = new Pair<>(cameraController.focusX, cameraController.focusY);
            centerX = paiFocus.first;
            centerY = paiFocus.second;
        } else {
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
        }
        canvas.save();
        canvas.clipRect(centerX - radius - 10, centerY - radius - 10, centerX + radius + 10, centerY + radius + 10);

        canvas.drawCircle(centerX, centerY, radius, paint);

        canvas.restore();
        // With focus-shoot on, the icon is drawn and its bounds kept as the tap area for taking the picture
        if (cameraController.isFocusSuccess() && !activity.focusShootDisabled && PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false)) {
            // Example: with a 40 dp radius and a 20 dp inset, the icon fills the inner 40 dp
            // square. The tap area stored in the static fields is the circle's box plus 10 px on
            // each side.
            int pFF = ConvertUtils.dp2px(20);
            float l = centerX - radius + pFF;
            float r = centerX + radius - pFF;
            float t = centerY - radius + pFF;
            float b = centerY + radius - pFF;
            canvas.drawBitmap(focusBitmap, null, new RectF(l, t, r, b), paint);
            CameraMainActivity.touchDownX = centerX - radius - 10;
            CameraMainActivity.touchDownY = centerY - radius - 10;
            CameraMainActivity.touchLastX = centerX + radius + 10;
            CameraMainActivity.touchLastY = centerY + radius + 10;
        } else if (focusSucceeded && !activity.focusShootDisabled && PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false)) {
            int pFF = ConvertUtils.dp2px(20);
            float l = centerX - radius + pFF;
            float r = centerX + radius - pFF;
            float t = centerY - radius + pFF;
            float b = centerY + radius - pFF;
            canvas.drawBitmap(focusBitmap, null, new RectF(l, t, r, b), paint);
            CameraMainActivity.touchDownX = centerX - radius - 10;
            CameraMainActivity.touchDownY = centerY - radius - 10;
            CameraMainActivity.touchLastX = centerX + radius + 10;
            CameraMainActivity.touchLastY = centerY + radius + 10;
        }


        paint.setStyle(Paint.Style.FILL);



        // After success the reset is posted with a 3100 ms delay when focus-shoot is on, which
        // keeps the tap area alive longer, and with 1100 ms otherwise. Each successful draw posts
        // another reset.
        if (cameraController.isFocusSuccess()) {
            if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false) && !activity.focusShootDisabled) {
                handler.postDelayed(resetRunnable, 3100L);
            } else {
                handler.postDelayed(resetRunnable, 1100L);
            }

        } else {
            // Without success the timer restarts, so elapsed stays small while focusing goes on.
            try {
                activity.cameraController.lastFocusTime = System.currentTimeMillis();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the animation only when b is true and none is running, so repeated calls don't
     * restart its clock.
     */
    public void startAnimation(boolean b) {
        if (!b || showing) {
            return;
        }
        showing = true;
        startTime = System.currentTimeMillis();
    }

}
