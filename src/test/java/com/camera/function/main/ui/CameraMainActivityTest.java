/*
 * Robolectric tests that start the camera screen as the launcher does and drive its mode tabs,
 * swipes, camera switch, focus, zoom, flash, exposure, ratio, orientation, sleep and recording
 * through clicks, touch events and sensor events. Before each test, a rear and a front camera and
 * an accelerometer are registered, and a static tap guard is cleared. start() builds
 * CameraMainActivity and drains the main looper. later() advances the looper clock so that delayed
 * mode changes and camera switches run. Camera state is read back from the controller's open
 * camera through parameters().
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.camera.one.hw.camera.R;
import com.image.singleselector.ImageProductionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.util.AppCheckUtils;
import app.settings.AppSettings;

import testsupport.Cameras;

/**
 * The camera screen as the launcher starts it, on Robolectric's camera (0 rear, 1 front).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraMainActivityTest {
    private CameraMainActivity activity;

    @Before
    public void cameras() {
        // The switch button's double-tap guard is static and each test's uptime starts over, so the
        // last test's tap would look recent; a new process starts with no tap remembered.
        AppCheckUtils.isUsable(View.NO_ID);
        Cameras.addRearAndFront();
        // The screen reads rotation from the accelerometer, so one must exist before it starts.
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private CameraMainActivity start() {
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Taps the switch button and lets the switch run: 400 ms after the tap it hands its work to the
     * GL thread (a real thread), which posts the new camera's controls back to the main looper.
     */
    private void switchCamera() throws InterruptedException {
        view(R.id.switch_camera).performClick();
        // Advancing 500 ms runs the switch posted for 400 ms after the tap.
        later(500);
        CountDownLatch glDone = new CountDownLatch(1);
        // The latch is queued on the GL thread behind the switch work, so its count-down shows
        // that work has run.
        activity.glRender.glThread.queueEvent(glDone::countDown);
        assertTrue(glDone.await(10, TimeUnit.SECONDS));
        // Lets the controls the GL thread posted back run on the main looper.
        later(1500);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool; the view must not keep it after dispatch.
        event.recycle();
    }

    /** Two fingers on one line, span px apart around x = 300. */
    private void fingers(View view, int action, float span) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps id 0 and the second pointer is id 1, as a real two-finger gesture
        // reports them.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // For example, span 200 puts the fingers at x = 200 and x = 400.
        at[0].x = 300 - span / 2;
        at[1].x = 300 + span / 2;
        at[0].y = at[1].y = 300;
        long now = SystemClock.uptimeMillis();
        // Two pointers with scale 1: the positions in `at` are used as given.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The rear camera zooms in steps 0..3 at 1x, 1.5x, 2.5x and 4x. */
    static void rearCameraZooms() {
        // The parameters are set on camera 0 and the camera released before the test starts the
        // screen, and the tests rely on the screen seeing them when it opens camera 0.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "3");
        p.set("zoom-ratios", "100,150,250,400");
        camera.setParameters(p);
        camera.release();
    }

    private Camera.Parameters parameters() {
        return activity.cameraController.controller.camera.getParameters();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void tabSwitchesToVideoMode() {
        start();
        activity.findViewById(R.id.video).performClick();
        later(1000);
        // The video tab is expected to set level 4 and turn on the video layout.
        assertEquals(4, AppSettings.level);
        assertTrue(CameraApplication.isVideoMode);
        assertTrue(activity.isVideoLayout);
        assertEquals(View.VISIBLE, view(R.id.ib_video_size).getVisibility());
        assertEquals(View.GONE, view(R.id.ib_ratio).getVisibility());
    }

    @Test
    public void tabFourModesAwaySwitchesToIt() {
        start();
        view(R.id.video).performClick();
        later(1000);
        // Jumps from video straight to the foodie tab without stopping at the tabs between them.
        view(R.id.foodie).performClick();
        later(1000);
        assertEquals(0, AppSettings.level);
        assertFalse(activity.isVideoLayout);
    }

    @Test
    public void swipeSwitchesToSquareMode() {
        start();
        View preview = view(R.id.preview);
        touch(preview, MotionEvent.ACTION_DOWN, 100, 200);
        // A mostly horizontal 100 px move with 5 px of drift counts as a swipe, not a tap.
        touch(preview, MotionEvent.ACTION_MOVE, 200, 205);
        touch(preview, MotionEvent.ACTION_UP, 200, 205);
        later(1000);
        assertEquals(2, AppSettings.level);
        assertEquals(View.VISIBLE, view(R.id.ib_collage).getVisibility());
        assertEquals(View.GONE, view(R.id.ib_ratio).getVisibility());
        // 320 is the width of Robolectric's default screen, so the preview is square.
        assertEquals(320, view(R.id.preview).getLayoutParams().height);
    }

    @Test
    public void switchButtonOpensTheFrontCamera() throws InterruptedException {
        start();
        switchCamera();
        assertTrue(activity.glRender.frontFacing);
        // Camera 1 is the front camera added in the setup.
        assertEquals(1, activity.cameraController.controller.cameraId);
        assertTrue(CameraMainActivity.captureEnabled);
        assertEquals(View.VISIBLE, view(R.id.ib_led).getVisibility());
        // On the front camera, the LED button replaces the flash button.
        assertEquals(View.GONE, view(R.id.ib_flash).getVisibility());
    }

    @Test
    public void tapFocusesAndTouchShotTakesThePicture() {
        start();
        View preview = view(R.id.preview);
        touch(preview, MotionEvent.ACTION_DOWN, 120, 150);
        touch(preview, MotionEvent.ACTION_UP, 120, 150);
        assertTrue(activity.cameraController.hasFocusPoint);
        assertEquals(120, activity.cameraController.focusX);
        assertEquals(View.VISIBLE, view(R.id.ib_exposure_lock).getVisibility());

        view(R.id.ib_more).performClick();
        later(100);
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.more_list);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Grid item 2 is the touch-shot toggle; turning it on stores touch_on.
        assertEquals("touch_on", activity.moreItems.get(2));
        view(R.id.ib_more).performClick();
        touch(preview, MotionEvent.ACTION_DOWN, 120, 150);
        touch(preview, MotionEvent.ACTION_UP, 120, 150);
        // With touch shot on, a tap on the preview starts a capture instead of only focusing.
        assertTrue(activity.isCapturing);
    }

    @Test
    public void frontZoomTogglesBetween1xAnd2x() throws InterruptedException {
        start();
        switchCamera();
        Camera.Parameters p = parameters();
        p.set("zoom-supported", "true");
        // The front camera gets a zoom range here because none was set for it; with max-zoom 30,
        // the test expects 2x to land on step 15.
        p.set("max-zoom", "30");
        activity.cameraController.controller.camera.setParameters(p);
        view(R.id.front_zoom).performClick();
        assertTrue(activity.zoomAt2x);
        assertEquals(15, parameters().getZoom());
        view(R.id.front_zoom).performClick();
        assertTrue(activity.zoomAt1x);
        assertEquals(0, parameters().getZoom());
    }

    @Test
    public void pinchSpreadZoomsIn() {
        rearCameraZooms();
        start();
        View preview = view(R.id.preview);
        touch(preview, MotionEvent.ACTION_DOWN, 200, 300);
        // The second finger's index goes in the action's pointer-index bits, which turns
        // ACTION_POINTER_DOWN into a second-finger press.
        fingers(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        fingers(preview, MotionEvent.ACTION_MOVE, 300);
        // Spans go 200, 300, 600; the last move doubles the span, and the zoom is expected to
        // reach step 3 (400, or 4x).
        fingers(preview, MotionEvent.ACTION_MOVE, 600);
        // The span doubled: the zoom goes all the way in.
        assertEquals(3, parameters().getZoom());
    }

    @Test
    public void proZoomBarSetsTheStepOfItsRatio() {
        rearCameraZooms();
        start();
        view(R.id.manual).performClick();
        later(1000);
        assertEquals(View.VISIBLE, activity.zoomSeekBar.getVisibility());
        activity.zoomSeekBar.setProgressFloat(2.5f);
        // 2.5x matches ratio 250, which is step 2 in the list 100,150,250,400.
        assertEquals(2, parameters().getZoom());
    }

    @Test
    public void frontFlashGoesScreenFlashThenLed() throws InterruptedException {
        start();
        switchCamera();
        view(R.id.ib_led).performClick();
        // The first LED tap turns on the screen flash; the second switches to the LED and shows
        // the exposure bar.
        assertEquals("front_flash_on", activity.frontFlashMode);
        assertTrue(CameraApplication.frontFlashOn);
        view(R.id.ib_led).performClick();
        assertEquals("front_led_on", activity.frontFlashMode);
        assertFalse(CameraApplication.frontFlashOn);
        assertEquals(View.VISIBLE, view(R.id.sb_exposure).getVisibility());
    }

    @Test
    public void exposureBarSetsTheCompensationAndTheLockLocks() {
        start();
        View preview = view(R.id.preview);
        touch(preview, MotionEvent.ACTION_DOWN, 120, 150);
        touch(preview, MotionEvent.ACTION_UP, 120, 150);
        android.widget.SeekBar bar = activity.exposureSeekBar;
        // With max 12, the assertion below maps progress 0..12 to compensation -6..+6.
        assertEquals(12, bar.getMax());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(bar.getProgress() - 6, parameters().getExposureCompensation());
        view(R.id.ib_exposure_lock).performClick();
        assertTrue(view(R.id.ib_exposure_lock).isSelected());
        // Locking exposure hides the bar and shows the lock message.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.exposure_lock),
                ((android.widget.TextView) view(R.id.show_message)).getText().toString());
    }

    @Test
    public void galleryButtonOpensThePictureListOrSaysGenerating() {
        start();
        view(R.id.civ_gallery).performClick();
        assertEquals(ImageProductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // While processing, the gallery button shows a toast and opens nothing;
        // getNextStartedActivity already consumed the first intent, so null means nothing new
        // started.
        activity.setProcessing(true);
        view(R.id.civ_gallery).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-mdpi")
    public void previewFollowsTheRatioAndControlsTurnWithTheDevice() {
        start();
        // 480 is the 360 px width times 4/3 at mdpi.
        assertEquals(480, view(R.id.preview).getLayoutParams().height);
        view(R.id.ib_ratio).performClick();
        idle();
        assertTrue(CameraMainActivity.isRatioFullScreen);
        // Full-screen ratio takes the whole 760 px height.
        assertEquals(760, view(R.id.preview).getLayoutParams().height);

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Device turned to landscape: gravity along -x.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{-9.8f, 0f, 0f}).build());
        later(300);
        assertEquals(90, activity.rotation);
        // +360 and %360 bring a rotation of -90 to 270, so either sign passes.
        assertEquals(270f, (view(R.id.ib_flash).getRotation() + 360f) % 360f, 0.5f);
    }

    @Test
    public void idleScreenSleepsAndATapWakesIt() {
        start();
        // Waiting just past SLEEP_DELAY with no input shows the sleep overlay.
        later(CameraMainActivity.SLEEP_DELAY + 100);
        assertEquals(View.VISIBLE, view(R.id.sleep_overlay).getVisibility());
        view(R.id.sleep_overlay).performClick();
        assertEquals(View.GONE, view(R.id.sleep_overlay).getVisibility());
        // Waking is expected to bring the camera preview back.
        assertTrue(activity.cameraController.controller.previewReady);
    }

    @Test
    public void withoutACameraTheShutterDoesNothing() {
        // With no cameras registered, the screen starts without opening one and the shutter is
        // ignored.
        ShadowCamera.clearCameraInfo();
        start();
        assertFalse(CameraMainActivity.isCameraOpened);
        view(R.id.tpb).performClick();
        assertFalse(activity.isCapturing);
    }

    @Test
    public void whileRecordingTheSwitchButtonTakesAPictureInstead() {
        start();
        view(R.id.video).performClick();
        later(1000);
        // In video mode, the shutter starts recording.
        view(R.id.tpb).performClick();
        assertTrue(activity.isRecording);
        view(R.id.switch_camera).performClick();
        later(2000);
        assertFalse(activity.glRender.frontFacing);
        // While recording, the switch button takes a picture and the camera stays rear-facing.
        assertTrue(activity.isCapturing);
    }
}
