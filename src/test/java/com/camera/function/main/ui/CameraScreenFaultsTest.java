/*
 * Drives the real camera activity under Robolectric with native graphics and checks what each tap
 * or passage of time leaves on screen and in the default shared preferences. Each test calls
 * start, which builds the activity after the @Before method has prepared the cameras, then runs
 * the main looper dry. Delayed behaviour is reached with later, which moves the paused main
 * looper's clock forward and runs what falls due. tab pairs a click with one second of looper time
 * so a mode switch has settled before anything is asserted.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.util.AppCheckUtils;
import app.settings.AppSettings;

import testsupport.Cameras;

/**
 * Faults found on the camera screen as a new user would meet them, one test each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenFaultsTest {
    /**
     * Set by start; view and tab read it, so every test calls start before either.
     */
    private CameraMainActivity activity;

    /**
     * Runs before each test, so the camera setup is in place before start builds the activity.
     */
    @Before
    public void cameras() {
        AppCheckUtils.isUsable(View.NO_ID);
        Cameras.addRearAndFront();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and idle then runs what
        // those callbacks posted.
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs only tasks already due and leaves the clock where it is, so delayed posts stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs every task falling due on the way, which is
     * how the sleep timer and other delayed posts fire without real waiting.
     */
    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The second of looper time lets the tab's posted work run before the caller inspects the
     * screen.
     */
    private void tab(int id) {
        view(id).performClick();
        later(1000);
    }

    @Test
    public void frontFlashOffHidesTheExposureBar() throws InterruptedException {
        start();
        // Switches to the second camera before any flash tap, so the flash button acts on the
        // front camera.
        view(R.id.switch_camera).performClick();
        later(500);
        CountDownLatch glDone = new CountDownLatch(1);
        // A no-op queued on the GL thread runs only after the events queued before it, so the
        // latch opening means the switch's GL work has been handled.
        activity.glRender.glThread.queueEvent(glDone::countDown);
        // The 10-second bound makes a stuck GL thread fail the test instead of hanging it.
        assertTrue(glDone.await(10, TimeUnit.SECONDS));
        // Gives the main looper time for whatever the GL work posted back.
        later(1500);
        for (int i = 0; i < 3; i++) {
            view(R.id.ib_led).performClick();
        }
        assertEquals("front_flash_off", activity.frontFlashMode);
        // assertNotEquals accepts both INVISIBLE and GONE as hidden.
        assertNotEquals(View.VISIBLE, view(R.id.sb_exposure).getVisibility());
    }

    @Test
    public void afterAWakeTheScreenSleepsAgain() {
        start();
        // SLEEP_DELAY plus 100 ms takes the clock just past the idle timeout, so the overlay is up
        // when it is clicked.
        later(CameraMainActivity.SLEEP_DELAY + 100);
        view(R.id.sleep_overlay).performClick();
        assertEquals(View.GONE, view(R.id.sleep_overlay).getVisibility());
        // A second full delay after the wake must bring the overlay back, so the wake has to start
        // the timer again.
        later(CameraMainActivity.SLEEP_DELAY + 100);
        assertEquals(View.VISIBLE, view(R.id.sleep_overlay).getVisibility());
    }

    @Test
    public void fhdHdAndSquareRowsSelectTheirVideoSize() {
        start();
        tab(R.id.video);
        // The three arrays are parallel: row i, its stored preference value and its label belong
        // together.
        int[] rows = {R.id.vidoe_size_fhd_layout, R.id.vidoe_size_hd_layout, R.id.vidoe_size_1_1_layout};
        String[] sizes = {"video_size_fhd", "video_size_hd", "video_size_1_1"};
        TextView[] labels = {activity.fhdLabel, activity.hdLabel, activity.square1x1Label};
        int accent = activity.getResources().getColor(R.color.hw_accent_color);
        for (int i = 0; i < rows.length; i++) {
            // The size menu is opened again on every pass, since choosing a row may close it.
            view(R.id.ib_video_size).performClick();
            view(rows[i]).performClick();
            idle();
            // The value is read under the rear camera's key, the camera in use since start.
            assertEquals(sizes[i], PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_video_size", ""));
            assertEquals(accent, labels[i].getCurrentTextColor());
            // The VGA label must stay white on every pass, so choosing one size never lights
            // another label.
            assertEquals(Color.WHITE, activity.vgaLabel.getCurrentTextColor());
        }
        // Checked once after all three choices; any of them must have set the flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("change_rear_video_size", false));
    }

    @Test
    public void proBarSitsAboveTheModeTabs() {
        start();
        tab(R.id.manual);
        View pro = view(R.id.pro_mode);
        assertEquals(View.VISIBLE, pro.getVisibility());
        int[] proAt = new int[2];
        int[] tabsAt = new int[2];
        int[] topAt = new int[2];
        // Index 1 of each location is the view's top edge in window coordinates; the pro bar must
        // start at or below the top bar's bottom and end at or above the tabs' top, overlapping
        // neither.
        pro.getLocationInWindow(proAt);
        view(R.id.indicator_layout).getLocationInWindow(tabsAt);
        view(R.id.top_bar).getLocationInWindow(topAt);
        assertTrue(proAt[1] >= topAt[1] + view(R.id.top_bar).getHeight());
        assertTrue(proAt[1] + pro.getHeight() <= tabsAt[1]);
    }

    @Test
    public void shortVideoFromVideoShowsTheHoldTip() {
        start();
        tab(R.id.video);
        // Video mode alone leaves the tip hidden; it must appear only once short video is chosen.
        assertEquals(View.GONE, view(R.id.long_press_tip).getVisibility());
        tab(R.id.short_video);
        // AppSettings.level is a static the activity updates; 5 is what it must hold in short
        // video.
        assertEquals(5, AppSettings.level);
        assertEquals(View.VISIBLE, view(R.id.long_press_tip).getVisibility());
    }

    @Test
    public void gridDrawsItsLinesOverThePreview() {
        start();
        View canvas = view(R.id.canvas_view);
        // Read after start, when layout has run; these sizes fix the bitmap the view is drawn
        // into.
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        view(R.id.ib_more).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.more_list);
        // Position 1 of the more list holds the grid item; each click must move its key to the
        // next of these three, and only the last draws no lines.
        String[] keys = {"grid_square", "grid_3x3", "grid_none"};
        boolean[] lines = {true, true, false};
        for (int i = 0; i < keys.length; i++) {
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            assertEquals(keys[i], activity.moreItems.get(1));
            Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Draws the view in software into an offscreen bitmap so its pixels can be read.
            canvas.draw(new Canvas(drawn));
            // The first horizontal line: a third down the centred square, or down the preview.
            int side = Math.min(w, h);
            // For a 400x600 view: side 400, the square grid's first line is at (600 - 400) / 2 +
            // 400 / 3 = 100 + 133 = 233, the 3x3 grid's at 600 / 3 = 200.
            int y = i == 0 ? (h - side) / 2 + side / 3 : h / 3;
            // A line pixel has non-zero alpha; with no grid the same pixel must be fully
            // transparent.
            assertEquals(lines[i], Color.alpha(drawn.getPixel(w / 2, y)) > 0);
            // A point 5 px right and 7 px down lies between lines and must stay transparent in
            // every state, so the grid is lines and not a filled area.
            assertEquals(0, Color.alpha(drawn.getPixel(w / 2 + 5, y + 7)));
        }
    }

    @Test
    public void homeButtonLeavesTheAppAndAStartComesBackWhereItWas() {
        start();
        tab(R.id.square);
        // The square tab stands at index 2; the home button must finish the activity and store
        // that index.
        view(R.id.ib_homepage).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("indicator_select_index_when_finish", -1));
        // A second start builds a new activity, which must reopen on the stored tab and get its
        // preview ready.
        start();
        assertEquals(2, AppSettings.level);
        assertTrue(activity.cameraController.controller.previewReady);
    }
}
