/*
 * Robolectric tests for the terms screen the launcher opens. On a first run it shows two clickable
 * links and a start button that forwards to the camera screen; a later run skips straight to the
 * camera, and exit only closes. Every test begins with start(), which resolves the package's
 * launch intent, checks that it targets CameraPrivacyActivity and builds that activity through its
 * full lifecycle. The first-run flag lives in the AppStartFirstActions preferences, so a test that
 * needs a later run taps start on one instance before it builds a second.
 */
package com.camera.function.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import lib.ads.core.init.AdSdk;

@RunWith(RobolectricTestRunner.class)
public class CameraPrivacyActivityTest {
    /**
     * The launch intent comes from the manifest's launcher entry, so the tests also check which
     * activity the app opens first.
     */
    private Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private CameraPrivacyActivity start() {
        Intent intent = launcher();
        assertEquals(CameraPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the text, the links and the first-run check
        // are in place when the test reads them.
        return Robolectric.buildActivity(CameraPrivacyActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunShowsTermsAndStartOpensCamera() {
        CameraPrivacyActivity activity = start();
        TextView text = activity.findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two links are expected: index 0 is the terms text and index 1 is the privacy
        // text, which the second test relies on.
        assertEquals(2, links.length);
        assertEquals(activity.getString(R.string.teams_service_text), spanned.subSequence(
                spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        activity.findViewById(R.id.privacy_start).performClick();
        // Lets any work the start tap posted to the main looper run before the started intent is
        // inspected.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Accepting the terms is expected to hand the application object to the ad SDK.
        assertSame(CameraApplication.getInstance(), AdSdk.application);
        // The default of true means a missing key counts as a first run, so false proves the tap
        // wrote the flag.
        assertFalse(activity.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));
        // Building the camera screen from the forwarded intent checks that it can actually start.
        Robolectric.buildActivity(CameraMainActivity.class, next).setup();
    }

    @Test
    public void linksOpenTermsAndPrivacyPages() {
        CameraPrivacyActivity activity = start();
        TextView text = activity.findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Pages are in link order, so links[i] must open pages[i].
        String[] pages = {"file:///android_asset/terms.html", "file:///android_asset/privacy.html"};
        for (int i = 0; i < 2; i++) {
            // The link is clicked directly because Robolectric does not route a touch to a span.
            links[i].onClick(text);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(CameraHelpActivity.class.getName(), page.getComponent().getClassName());
            CameraHelpActivity help = Robolectric.buildActivity(CameraHelpActivity.class, page).setup().get();
            WebView webView = help.findViewById(R.id.webview);
            // The help screen is expected to load the asset page straight into its WebView.
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void laterRunGoesStraightToCamera() {
        // This first instance writes the first-run flag, so the next start() sees a later run.
        start().findViewById(R.id.privacy_start).performClick();
        CameraPrivacyActivity activity = start();
        // A null privacyText shows the later run never set up the terms view.
        assertNull(activity.privacyText);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishes() {
        CameraPrivacyActivity activity = start();
        activity.findViewById(R.id.exit_app).performClick();
        assertTrue(activity.isFinishing());
        // Exit starts nothing, and the terms stay on screen while the activity finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.findViewById(R.id.privacy_text));
    }
}
