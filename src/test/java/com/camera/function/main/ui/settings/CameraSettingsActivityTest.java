/*
 * Checks the settings screen that opens from the camera screen. It covers the intent sent by the
 * settings button and which resolution preferences appear for the camera and mode in use. It also
 * covers the save-folder page with its create-and-choose flow, and what the home button clears and
 * stores. Each settings screen is built from the intent the camera screen recorded, so it sees the
 * same extras a real launch would. The folder page is a FolderChooserFragment placed into
 * settings_container, and a new folder is named through an AlertDialog with a text field.
 */
package com.camera.function.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CameraSettingsActivity;
import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.camera.click.FolderChooserFragment;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsActivityTest {

    @Before
    public void cameras() {
        // A single back-facing camera is registered, so only rear settings have a camera to
        // describe.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
    }

    private CameraMainActivity startCamera() {
        CameraMainActivity camera = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        // Idling runs the work the camera screen posted during start-up before any click.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /** The settings button of the camera screen opens the settings with the camera's state. */
    private CameraSettingsActivity open() {
        CameraMainActivity camera = startCamera();
        camera.findViewById(R.id.ib_setting).performClick();
        // getNextStartedActivity removes the recorded intent from the queue, so a second call
        // would not return it again.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // This read defaults to true, so the check passes only if the camera screen wrote false
        // for the rear camera.
        assertFalse(intent.getBooleanExtra("isCameraFacingFront", true));
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private FolderChooserFragment openFolderPage(CameraSettingsActivity activity) {
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
        Preference folder = settings.findPreference("preference_save_folder");
        // Calls the folder row's click listener directly, with no list layout or scrolling
        // involved.
        folder.getOnPreferenceClickListener().onPreferenceClick(folder);
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the container holds the chooser in place of the settings fragment; the
        // cast throws if it does not.
        return (FolderChooserFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private void createFolder(FolderChooserFragment chooser, String name) {
        chooser.getView().findViewById(R.id.folder_new).performClick();
        // Runs after the folder_new click, so the latest dialog is the name prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's text field is found by walking the dialog's view tree, not by id.
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        // Searches depth first in child order and returns the first EditText it meets, or null if
        // the tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void folderPageCreatesAndChoosesAFolderThenBackStackCloses() {
        CameraSettingsActivity activity = open();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
        // the picture size of the camera in use (rear) only
        assertNotNull(settings.findPreference("rear_camera_resolution"));
        assertNull(settings.findPreference("front_camera_resolution"));

        FolderChooserFragment chooser = openFolderPage(activity);
        assertEquals("Save folder", activity.titleView.getText().toString());
        createFolder(chooser, "Trips");
        assertTrue(new File(chooser.rootDirectory, "Trips").isDirectory());
        // indexOf compares File objects by path, so the new folder must appear in the chooser's
        // list under the root directory.
        int index = chooser.folders.indexOf(new File(chooser.rootDirectory, "Trips"));
        assertTrue(index >= 0);

        // Null list and row views are passed, so the selection rests on the position alone.
        chooser.onItemClick(null, null, index, 0);
        chooser.getView().findViewById(R.id.folder_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is the bare folder name, not a full path.
        assertEquals("Trips", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_save_folder", null));
        assertEquals("Settings", activity.titleView.getText().toString());
        // Choosing returns to the settings page with its title restored and one back stack entry
        // still present. The settings_back button then finishes the activity.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.findViewById(R.id.settings_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageSettingsKeepThePictureSizeHiddenWhenTurned() {
        CameraMainActivity camera = startCamera();
        camera.findViewById(R.id.square).performClick();
        // Square mode is entered and the looper advanced a second before the collage buttons are
        // clicked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.ib_collage).performClick();
        camera.findViewById(R.id.ib_collage_2x2).performClick();
        camera.findViewById(R.id.ib_setting).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isCollageMode", false));
        ActivityController<CameraSettingsActivity> screen = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup();
        // recreate() rebuilds the settings activity as a configuration change would, and neither
        // resolution entry may come back afterwards.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(R.id.settings_container);
        assertNull(settings.findPreference("rear_camera_resolution"));
        assertNull(settings.findPreference("front_camera_resolution"));
    }

    @Test
    public void creatingAnExistingFolderSaysSo() {
        CameraSettingsActivity activity = open();
        FolderChooserFragment chooser = openFolderPage(activity);
        // The folder already exists when the dialog runs, so creating it must produce the
        // folder_exists toast.
        new File(chooser.rootDirectory, "Camera").mkdirs();
        createFolder(chooser, "Camera");
        assertEquals(activity.getString(R.string.folder_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeButtonPausesTheCameraAndStoresTheExitState() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("rear_camera_exposure", 4).putBoolean("preference_photo_night_scene", true).apply();
        CameraMainActivity camera = startCamera();
        camera.findViewById(R.id.ib_homepage).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        // The exposure key is removed rather than reset. The night scene flag is written as false,
        // which the read's default of true would otherwise hide.
        assertFalse(prefs.contains("rear_camera_exposure"));
        assertFalse(prefs.getBoolean("preference_photo_night_scene", true));
        // AppSettings.level is stored under this key, and -1 comes back only if nothing was
        // written.
        assertEquals(AppSettings.level, prefs.getInt("indicator_select_index_when_finish", -1));
        assertTrue(camera.isActivityPaused);
        // isCameraOpened is static, so it reflects the camera state for the whole process, not
        // only this instance.
        assertFalse(CameraMainActivity.isCameraOpened);
    }
}
