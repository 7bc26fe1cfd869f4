/*
 * Robolectric tests of the main camera screen's controller. Before each test two cameras are
 * registered, a back one as id 0 and a front one as id 1, and the DeviceCamera shadow makes
 * parameter reads return copies and makes writes refuse an unsupported flash mode or an
 * out-of-range exposure. Each test opens CameraMainActivity, drains the main looper, then reads
 * activity.cameraController.controller and the camera's parameters. The screen is torn down after
 * each test, and the static noFlash switch is reset before the next one.
 */
package app.camera.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraControllerTest.DeviceCamera.class)
public class CameraControllerTest {

    /**
     * Robolectric's camera made to answer like a device's camera service: getParameters hands out
     * a copy, and setParameters refuses a flash mode the camera lacks or an exposure compensation
     * outside its range.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so a test can set it before the activity opens the camera; addCameras sets it
         * back to false, because a static value would otherwise carry over into the next test.
         */
        static boolean noFlash;
        /**
         * The Camera this shadow backs, needed to build a Parameters object that belongs to it.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            // Parameters is an inner class of Camera with no public constructor, so it is built by
            // reflection with camera as the enclosing instance.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            // Copying through flatten and unflatten means a caller's edits change only the copy
            // until it calls setParameters, which is how a device camera behaves.
            copy.unflatten(super.getParameters().flatten());
            // With noFlash set, the copy lists no supported flash modes and no current mode, so
            // getSupportedFlashModes gives null.
            if (noFlash) {
                copy.remove("flash-mode-values");
                copy.remove("flash-mode");
            }
            return copy;
        }

        @Implementation
        protected void setParameters(Camera.Parameters p) {
            // The limits and the supported list are read from p itself, which is the copy the
            // caller got back from getParameters.
            int ev = p.getExposureCompensation();
            java.util.List<String> flash = p.getSupportedFlashModes();
            // For example, with a range of -2 to 2, an ev of 3 is refused, and "torch" is refused
            // when the list lacks it; a null flash mode is never refused.
            if (ev < p.getMinExposureCompensation() || ev > p.getMaxExposureCompensation()
                    || (p.getFlashMode() != null && (flash == null || !flash.contains(p.getFlashMode())))) {
                // Throwing, as a failed device call does, lets the tests check how the controller
                // copes with a refused setting.
                throw new RuntimeException("setParameters failed");
            }
            // Only accepted parameters reach ShadowCamera's stored state, which later
            // getParameters calls copy.
            super.setParameters(p);
        }
    }

    /**
     * Kept so closeScreen can finish the activity's lifecycle; it stays null in a test that never
     * calls open().
     */
    private ActivityController<CameraMainActivity> screen;

    @Before
    public void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // The indices given to addCameraInfo become the camera ids; the tests expect the back
        // camera at 0 to open first and the switch to go to 1.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        DeviceCamera.noFlash = false;
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            // Runs the rest of the lifecycle so the activity's teardown happens before the next
            // test starts.
            screen.pause().stop().destroy();
        }
    }

    private CameraMainActivity open() {
        screen = Robolectric.buildActivity(CameraMainActivity.class).setup();
        // Runs whatever the activity queued on the main looper during setup, so the camera
        // start-up has happened before any state is read.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    @Test
    public void opensRearThenFrontCameraWithAPreviewSize() {
        CameraMainActivity activity = open();
        CameraController controller = activity.cameraController.controller;
        assertTrue(controller.previewReady);
        // Id 0 is the back camera registered in addCameras.
        assertEquals(0, controller.cameraId);
        assertTrue(shadowOf(controller.camera).isPreviewing());
        // The photo mode's 4:3 preview size is written to the camera.
        assertEquals(controller.previewWidth * 3, controller.previewHeight * 4);
        // The size is read back from the camera's parameters as a "WxH" string, which shows it was
        // written to the camera and not only computed.
        assertEquals(controller.previewWidth + "x" + controller.previewHeight,
                controller.camera.getParameters().get("preview-size"));

        // The assertions that follow run without idling the looper, so the switch and the new
        // preview have to finish inside this call.
        activity.cameraController.switchCamera();
        assertEquals(1, controller.cameraId);
        assertTrue(controller.previewReady);
        assertTrue(shadowOf(controller.camera).isPreviewing());
    }

    @Test
    public void flashButtonCyclesThroughTheCameraFlashModes() {
        CameraMainActivity activity = open();
        Camera camera = activity.cameraController.controller.camera;
        // The modes read back from the camera after each tap: auto, then on.
        assertEquals("auto", tapFlash(activity, camera));
        assertEquals("on", tapFlash(activity, camera));
        // This camera has no torch: the cycle skips it and goes back to "off".
        assertEquals("off", tapFlash(activity, camera));
        // The preference stores the screen's own name "flash_off", not the camera's "off".
        assertEquals("flash_off", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", ""));
    }

    // Taps 0.6 s apart (closer taps count as one).
    private static String tapFlash(CameraMainActivity activity, Camera camera) {
        // The wait comes before the click, so even the first tap waits 600 ms after open().
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.ib_flash).performClick();
        // This reads a fresh copy of the parameters, so it reports what setParameters last
        // accepted.
        return camera.getParameters().getFlashMode();
    }

    @Test
    public void cameraWithoutFlashIsAnnouncedAndRefusesAFlashMode() {
        // Set before open() so the camera reports no flash from its very first getParameters call.
        DeviceCamera.noFlash = true;
        // A one-element array lets the anonymous receiver record the call, since a captured local
        // variable must be effectively final.
        final boolean[] announced = new boolean[1];
        Context app = RuntimeEnvironment.getApplication();
        // Registered on the application context before the screen opens; local broadcasts are
        // delivered through the main looper, which open() drains.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("is_not_support_flash"));
        CameraMainActivity activity = open();
        assertTrue(announced[0]);
        // supportsFlashMode takes the screen's own names, such as "flash_on".
        assertFalse(activity.cameraController.supportsFlashMode("flash_on"));

        // Calling the controller directly skips the screen's support check; the camera refuses the
        // mode and the expected outcome is the error toast, not a crash.
        activity.cameraController.controller.setFlashMode("flash_on");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exposureOutsideTheCameraRangeIsRefused() {
        CameraController controller = open().cameraController.controller;
        int max = controller.getCameraCapabilities().maxExposureCompensation;
        // max + 1 is one past the range that DeviceCamera enforces: the call reports false and the
        // camera keeps its value of 0.
        assertFalse(controller.setExposureCompensation(max + 1));
        assertEquals(0, controller.camera.getParameters().getExposureCompensation());
        // The limit itself is accepted and written, so the range check includes both ends.
        assertTrue(controller.setExposureCompensation(max));
        assertEquals(max, controller.camera.getParameters().getExposureCompensation());
    }
}
