/*
 * Checks a later app start: launchNext marks the first-run welcome as done, builds the launcher's
 * activity, which finishes at once, and returns the intent it started. The test shows that a set
 * show-prime preference routes that start to the prime splash and clears the month flag. It then
 * checks that upgrading with no purchase changes nothing, that closing opens the camera, and that
 * the following start skips the splash.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.privacy.CameraPrivacyActivity;
import com.camera.one.hw.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The prime splash as the launcher opens it on a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPrimeActivityTest {
    /**
     * Runs one launcher start and returns where it leads; callers must set any preferences before
     * calling, because the privacy activity decides its target while being set up.
     */
    private static Intent launchNext() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the first-run flag makes this start count as a later run rather than the
        // welcome run.
        context.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).apply();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        CameraPrivacyActivity activity = Robolectric.buildActivity(CameraPrivacyActivity.class, launcher).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensSplashWhenPrefSaysAndCloseOpensCamera() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A lapsed subscription: the launcher's restored purchase list is empty.
        prefs.edit().putBoolean("is_need_to_show_prime_view", true).putBoolean("is_prime_month", true).apply();
        Intent next = launchNext();
        assertEquals(SplashPrimeActivity.class.getName(), next.getComponent().getClassName());
        // Reading with a default of true means the assertion fails unless the launch path actually
        // stored false.
        assertFalse(prefs.getBoolean("is_prime_month", true));
        SplashPrimeActivity splash = Robolectric.buildActivity(SplashPrimeActivity.class, next).setup().get();

        // With no purchase to complete, the upgrade click leaves the user non-prime, sets no
        // ad-removal flag and keeps the splash open.
        splash.findViewById(R.id.prime_upgrade).performClick();
        assertFalse(splash.isPrimeUser);
        assertFalse(prefs.getBoolean("is_remove_ad", false));
        assertFalse(splash.isFinishing());

        // Closing starts the camera screen and finishes the splash.
        splash.findViewById(R.id.prime_close).performClick();
        assertEquals(CameraMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Shown once: the next start goes straight to the camera.
        assertEquals(CameraMainActivity.class.getName(), launchNext().getComponent().getClassName());
    }
}
