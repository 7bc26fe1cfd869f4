/*
 * Checks the camera screen's overlay panels with real touch sequences: each test builds the
 * activity with start, then sends DOWN, MOVE and UP events through the window's decor view, so hit
 * testing and touch interception run as they would for a finger. The pro-mode check runs twice,
 * once on the default screen and once on a tall xxhdpi configuration. The effect test writes a
 * small PNG into the effect folder and seeds the sticker tab preference before start, so both are
 * in place when the activity is created.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.one.hw.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.camera.util.AppCheckUtils;
import testsupport.Cameras;

/**
 * Faults found on the camera screen as a new user would meet them, one test each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenPanelsTest {
    private CameraMainActivity activity;

    private void start() {
        // The tap guard's stamp outlives a test while each test's clock starts again; stamped now, it
        // has run out after the wait below.
        AppCheckUtils.isFastClick(RuntimeEnvironment.getApplication());
        Cameras.addRearAndFront();
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        later(1000);
    }

    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** A finger down at the view's fraction fromX of its width, moved to toX and lifted, through the window. */
    private void drag(View view, float fromX, float toX) {
        // The events go to the decor view at window coordinates, so they land on whatever is on
        // top at that point, not necessarily on this view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The vertical middle of the view, the same for all three events.
        float y = at[1] + view.getHeight() / 2f;
        // The UP repeats toX so the finger lifts where the move ended.
        float[] xs = {fromX, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Each event takes fresh uptime as both down time and event time; the trailing 0 is
            // the meta state.
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], at[0] + view.getWidth() * xs[i], y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // obtain draws from a pool, so each event goes back once dispatched.
            event.recycle();
        }
        // 100 ms of looper time runs what the gesture posted.
        later(100);
    }

    private void tap(View view) {
        // A tap is a drag that starts and ends at the view's centre.
        drag(view, 0.5f, 0.5f);
    }

    /** Pro mode on a camera zooming in steps 0..3 (1x to 4x): a picker opens, and the zoom bar still drags to 4x. */
    private void proZoomBarDragsAndThePickersOpen() {
        // Runs before start so the zoom parameters are set when the activity opens the camera.
        CameraMainActivityTest.rearCameraZooms();
        start();
        view(R.id.manual).performClick();
        later(1000);
        tap(view(R.id.pro_focus_bar));
        assertEquals(View.VISIBLE, view(R.id.pro_focus_list).getVisibility());
        // From 5 % of the bar to its far end must reach the top step, 3, while the focus picker is
        // still open.
        drag(view(R.id.rear_zoom), 0.05f, 1f);
        assertEquals(3, activity.cameraController.controller.camera.getParameters().getZoom());
    }

    @Test
    public void proZoomBarDragsAndThePickersOpen_defaultScreen() {
        proZoomBarDragsAndThePickersOpen();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void proZoomBarDragsAndThePickersOpen_tallScreen() {
        proZoomBarDragsAndThePickersOpen();
    }

    @Test
    public void aTapOnThePreviewClosesTheBeautyPanel() {
        start();
        view(R.id.ib_beauty).performClick();
        assertEquals(View.VISIBLE, view(R.id.beauty_layout).getVisibility());
        // The tap goes through the window onto the preview; it must close the panel and bring the
        // bottom bar back.
        tap(view(R.id.preview));
        assertNotEquals(View.VISIBLE, view(R.id.beauty_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void removeEffectCoversNoStickerTabAndNoRow() throws Exception {
        // An 8x8 PNG in its own folder under the effect directory gives the sticker panel one
        // effect on disk.
        File folder = new File(EffectDirectory.getPath(), "summer_18");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // apply updates the in-memory preferences at once, so the activity built next reads tab 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("sticker_tab_click_index", 0).apply();
        start();
        view(R.id.ib_sticker).performClick();
        later(1000);
        RecyclerView list = (RecyclerView) view(R.id.online_effect_list);
        // Clicking position 1 applies an effect, which brings up the remove button.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        later(100);
        View remove = view(R.id.effect_delete);
        assertEquals(View.VISIBLE, remove.getVisibility());
        Rect removeAt = new Rect();
        Rect listAt = new Rect();
        remove.getGlobalVisibleRect(removeAt);
        list.getGlobalVisibleRect(listAt);
        // The remove button's visible rectangle must not overlap the list's.
        assertFalse(Rect.intersects(removeAt, listAt));
        // The frame tab takes its tap; the effect stays on.
        tap(((RecyclerView) view(R.id.sticker_tab_list)).findViewHolderForAdapterPosition(2).itemView);
        // The tap went through the window, so the stored index shows it reached the tab and was
        // not taken by a view on top.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", -1));
        assertNotNull(activity.appliedEffectItem);
    }
}
