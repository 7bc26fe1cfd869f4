/*
 * Checks the prime purchase screen as the camera screen opens it on a device with one rear camera.
 * It covers what buy clicks and purchase lists write to default shared preferences, the finish
 * broadcast, and the page indicator. It also follows the detail page's WebView, whose client shows
 * a loading dialog while a page loads. Every case goes through openFromCamera, which builds the
 * screen from the exact intent the camera screen started.
 */
package com.camera.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.Collections;

import lib.billing.client.api.PurchaseRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The prime screen as the camera screen opens it (show_prime_view), with the billing stand-in answering unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    private PrimeActivity openFromCamera() {
        // Registering a back-facing camera at id 0 gives the camera screen a device to open during
        // setup.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        CameraMainActivity camera = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        LocalBroadcastManager.getInstance(camera).sendBroadcast(new Intent("show_prime_view"));
        // LocalBroadcastManager hands broadcasts to receivers through a main-thread handler, so
        // the looper must idle before the camera screen reacts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), next.getComponent().getClassName());
        // Building PrimeActivity from the captured intent keeps whatever extras the camera screen
        // put on it.
        return Robolectric.buildActivity(PrimeActivity.class, next).setup().get();
    }

    private static int drawableOf(ImageView view) {
        // Robolectric records which resource a drawable was created from, so the dot images can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unpaidBuyLeavesFlagsUnset() {
        PrimeActivity activity = openFromCamera();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.findViewById(R.id.prime).performClick();
        // The first buy click, before another option is chosen, sets the one-time-pay click flag.
        assertTrue(prefs.getBoolean("is_user_click_one_time_pay_btn", false));
        activity.findViewById(R.id.prime_monthly).performClick();
        assertEquals("Subscribe Now", activity.primeText.getText().toString());
        // With the monthly option selected, the same button turns the one-time-pay flag back off
        // but grants nothing.
        activity.findViewById(R.id.prime).performClick();
        assertFalse(prefs.getBoolean("is_user_click_one_time_pay_btn", true));
        assertFalse(prefs.getBoolean("is_prime_month", false));
        assertFalse(prefs.getBoolean("is_remove_ad", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseListSetsFlagsAndFinishBroadcastCloses() {
        PrimeActivity activity = openFromCamera();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A list holding both product ids sets the monthly prime and the ad removal flags.
        activity.onPurchasesUpdated(Arrays.asList(new PurchaseRecord("hw_cam_prime_monthly"),
                new PurchaseRecord("hw_cam_prime_one_time_pay")));
        assertTrue(prefs.getBoolean("is_prime_month", false));
        assertTrue(prefs.getBoolean("is_remove_ad", false));
        // A restored list without the subscription ends the monthly prime.
        activity.onPurchasesUpdated(Collections.<PurchaseRecord>emptyList());
        assertFalse(prefs.getBoolean("is_prime_month", true));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_finish"));
        // The finish broadcast arrives through the looper, as in openFromCamera.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageChangeMovesDotAndDetailOpensPage() {
        PrimeActivity activity = openFromCamera();
        // Page index 2 selects the third dot, clears the first and changes the banner text.
        activity.viewPager.setCurrentItem(2);
        assertEquals(R.drawable.ic_prime_point_unselect, drawableOf(activity.point1));
        assertEquals(R.drawable.ic_prime_point_select, drawableOf(activity.point3));
        assertEquals("Remove ads", activity.bannerText.getText().toString());

        activity.findViewById(R.id.detail_text).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrimeDetailActivity.class.getName(), detail.getComponent().getClassName());
        PrimeDetailActivity page = Robolectric.buildActivity(PrimeDetailActivity.class, detail).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/s10_prime_detail.html", shadowOf(webView).getLastLoadedUrl());
        // A device's WebView starts with LOAD_DEFAULT; Robolectric's settings start with 0.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // onPageStarted shows the loading dialog, and onPageFinished for the same URL dismisses
        // it.
        page.webViewClient.onPageStarted(webView, "file:///android_asset/s10_prime_detail.html", null);
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.webViewClient.onPageFinished(webView, "file:///android_asset/s10_prime_detail.html");
        assertFalse(loading.isShowing());
        // The next page starts before the closed dialog's dismiss message has run; its own dialog still closes.
        page.webViewClient.onPageStarted(webView, "file:///android_asset/s10_prime_detail.html#top", null);
        android.app.Dialog next = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        // This idle lets the first dialog's pending dismiss run while the second dialog is
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        page.webViewClient.onPageFinished(webView, "file:///android_asset/s10_prime_detail.html#top");
        assertFalse(next.isShowing());
    }
}
