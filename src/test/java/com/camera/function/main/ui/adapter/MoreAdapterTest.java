/*
 * Drives the camera screen's "more" grid through Robolectric. Each test builds CameraMainActivity
 * with one registered rear camera, opens the grid with ib_more and taps cells by adapter position.
 * It then checks the cell's state string in moreItems, the resource its icon came from, stored
 * preferences and fields on the activity. The tests use fixed positions: 0 HDR, 1 grid, 3 timer, 4
 * sound, 5 vignette, 6 tilt shift, 7 reduction, 8 straighten, 10 night scene and 11 watermark,
 * with 9 bringing up the zoom bar. Each tap idles the main looper so the UI work it posted is done
 * before the next lookup.
 */
package com.camera.function.main.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The "more" grid of the camera screen (ib_more): each tap goes through MoreAdapter's click
 * switch to the screen's toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAdapterTest {
    private CameraMainActivity activity;

    @Before
    public void cameras() {
        // Runs before every test so the activity finds a back-facing camera with id 0 when it
        // starts.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
    }

    private void start() {
        // setup() takes the activity through create, start and resume. The grid can only be
        // reached after ib_more is clicked and the looper is idled.
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        activity.findViewById(R.id.ib_more).performClick();
        later();
    }

    private static void later() {
        // Advances the main looper clock by 100 ms and runs every task that falls due in that
        // window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private RecyclerView.ViewHolder item(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // grid must be open and the cell on screen.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.more_list);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private void tap(int position) {
        item(position).itemView.performClick();
        later();
    }

    private int icon(int position) {
        ImageView icon = (ImageView) item(position).itemView.findViewById(R.id.iv_more);
        // Compares the drawable resource the icon was created from, not its pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private boolean pref(String key) {
        // A missing key reads as false, the same as a switch that is off.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false);
    }

    private void exposureRange(int min, int max) {
        // Changes the live camera's parameters after start-up. With a step of 0.5, an index range
        // of -6..6 means -3 to +3 EV, while 0..0 leaves no room for an exposure bracket.
        Camera camera = activity.cameraController.controller.camera;
        Camera.Parameters p = camera.getParameters();
        p.set("min-exposure-compensation", min);
        p.set("max-exposure-compensation", max);
        p.set("exposure-compensation-step", "0.5");
        camera.setParameters(p);
    }

    @Test
    public void hdrNeedsAnExposureBracketAndVignetteTurnsItOff() {
        start();
        // With no compensation range the HDR tap is refused: the cell stays hdr_off and the
        // not-supported text is the latest toast.
        exposureRange(0, 0);
        tap(0);
        assertEquals("hdr_off", activity.moreItems.get(0));
        assertEquals(activity.getString(R.string.not_support_hdr), ShadowToast.getTextOfLatestToast());

        exposureRange(-6, 6);
        tap(0);
        assertEquals("hdr_on", activity.moreItems.get(0));
        assertEquals(R.drawable.ic_more_hdr_on, icon(0));
        // Turning HDR on also puts the controller into burst mode.
        assertTrue(activity.cameraController.controller.burstMode);

        // Vignette and HDR exclude each other. Turning vignette on sets cell 0 back to hdr_off and
        // hides the effect seek bar.
        tap(5);
        assertEquals("vignette_on", activity.moreItems.get(5));
        assertEquals("hdr_off", activity.moreItems.get(0));
        assertTrue(activity.glRender.vignetteEnabled);
        assertEquals(View.GONE, activity.effectSeekBar.getVisibility());
        tap(5);
        assertEquals("vignette_off", activity.moreItems.get(5));
        assertFalse(activity.glRender.vignetteEnabled);
    }

    @Test
    public void soundWatermarkAndNightSceneAreStoredForTheCapture() {
        start();
        // Each of these three cells starts off, so one tap turns each one on.
        tap(4);
        tap(11);
        tap(10);
        assertTrue(pref("preference_shutter_sound"));
        assertTrue(pref("preference_photo_watermark"));
        assertTrue(pref("preference_photo_night_scene"));
        assertEquals(R.drawable.ic_more_sound_on, icon(4));
        assertEquals(R.drawable.ic_more_watermark_on, icon(11));
        assertEquals(R.drawable.ic_more_night_on, icon(10));
        assertTrue(activity.isNightSceneOn);
        tap(4);
        assertFalse(pref("preference_shutter_sound"));
    }

    @Test
    public void gridTimerReductionStraightenAndZoomLensStepOn() {
        start();
        // One tap moves each cell one step from its starting state. For cell 9 the only check is
        // that the zoom seek bar becomes visible.
        tap(1);
        tap(3);
        tap(7);
        tap(8);
        tap(9);
        assertEquals("grid_square", activity.moreItems.get(1));
        assertEquals(R.drawable.ic_more_grid_square, icon(1));
        assertEquals("timer_3s", activity.moreItems.get(3));
        assertEquals(R.drawable.ic_more_timer_3s, icon(3));
        assertEquals("reduction_on", activity.moreItems.get(7));
        assertTrue(activity.isReductionPending);
        assertEquals(R.drawable.ic_more_straighten_on, icon(8));
        assertEquals(View.VISIBLE, activity.zoomSeekBar.getVisibility());
    }

    @Test
    public void tiltShiftCyclesRadialLineAndOff() {
        start();
        // Tilt shift cycles through three states: radial on, line shift, then off.
        tap(6);
        assertEquals("tilt_shift_on", activity.moreItems.get(6));
        assertTrue(activity.isTiltShiftOn());
        // Radial tilt shift hides the exposure layout, and the layout shows again only once the
        // cycle returns to off.
        assertEquals(View.INVISIBLE, activity.exposureLayout.getVisibility());
        // the first-use hint is shown once
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_tilt_shift", true));

        tap(6);
        assertEquals("tilt_line_shift", activity.moreItems.get(6));
        assertTrue(activity.isTiltLineShift());
        assertFalse(activity.isTiltShiftOn());

        tap(6);
        assertEquals("tilt_shift_off", activity.moreItems.get(6));
        assertFalse(activity.isTiltLineShift());
        assertEquals(View.VISIBLE, activity.exposureLayout.getVisibility());
        assertEquals(R.drawable.ic_more_tilt_shift_off, icon(6));
    }
}
