/*
 * Covers the value pickers in pro mode. Setup gives the rear camera supported lists for scene,
 * white balance, ISO, colour effect and focus, starts CameraMainActivity and switches to pro mode
 * with the manual button. Each pick opens a bar's list and taps one row. The tests then read the
 * stored preference string and the camera's live parameters, and for scene and white balance also
 * the shared value label.
 */
package com.camera.function.main.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;

/**
 * The pro mode's pickers: a bar item opens its list, a list item is stored and set on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ProPickerTest {
    private CameraMainActivity activity;

    @Before
    public void cameraWithModes() {
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        // The lists are set on a camera that is opened and released here, before the activity
        // starts. The test then expects sceneValues to hold the three scene entries.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("scene-mode-values", "auto,night,snow");
        p.set("whitebalance-values", "auto,daylight,shade");
        p.set("iso-values", "auto,100,400");
        p.set("effect-values", "none,mono,sepia");
        p.set("focus-mode-values", "auto,macro,infinity");
        camera.setParameters(p);
        camera.release();
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        activity.findViewById(R.id.manual).performClick();
        later();
    }

    private static void later() {
        // Advances the main looper by a full second and runs the tasks that fall due in that time.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private void pick(int bar, int list, int position) {
        activity.findViewById(bar).performClick();
        later();
        RecyclerView items = (RecyclerView) activity.findViewById(list);
        // The row must be laid out by the previous idle; otherwise
        // findViewHolderForAdapterPosition returns null and this click throws.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        later();
    }

    private String pref(String key) {
        // A missing key reads as null, which fails the equality checks.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
    }

    private Camera.Parameters parameters() {
        return activity.cameraController.controller.camera.getParameters();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sceneAndWhiteBalanceGoToThePrefsAndTheCamera() {
        assertEquals(3, activity.sceneValues.size());
        // Row 2 of "auto,night,snow" is snow.
        pick(R.id.pro_scene_bar, R.id.pro_scene_list, 2);
        assertEquals("snow", pref("preference_scene"));
        assertEquals("snow", parameters().getSceneMode());
        // After a pick, the bar's own value label and the general pro setting label must show the
        // same text.
        assertEquals(label(R.id.pro_scene_value), label(R.id.pro_setting_value));

        pick(R.id.pro_wb_bar, R.id.pro_wb_list, 1);
        assertEquals("daylight", pref("preference_white_balance"));
        assertEquals("daylight", parameters().getWhiteBalance());
        assertEquals(label(R.id.pro_wb_value), label(R.id.pro_setting_value));
    }

    @Test
    public void isoColourAndFocusGoToThePrefsAndTheCamera() {
        pick(R.id.pro_iso_bar, R.id.pro_iso_list, 2);
        assertEquals("400", pref("preference_iso"));
        // ISO has no typed getter, so it is read back through the raw "iso" key.
        assertEquals("400", parameters().get("iso"));

        pick(R.id.pro_color_bar, R.id.pro_color_list, 2);
        assertEquals("sepia", pref("preference_color"));
        assertEquals("sepia", parameters().getColorEffect());

        pick(R.id.pro_focus_bar, R.id.pro_focus_list, 1);
        // The stored focus value carries a focus_mode_ prefix, while the camera gets the bare mode
        // name.
        assertEquals("focus_mode_infinity", pref("preference_focus_mode"));
        assertEquals("infinity", parameters().getFocusMode());
    }
}
