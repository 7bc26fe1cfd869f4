/*
 * Drives the camera screen's sticker panel against a local HTTPS server that builds each effect
 * zip on request. setUp registers a rear camera and starts the server. Each test saves the panel
 * tab to open, then taps rows and polls the download state in the default preferences, where the
 * effect key moves through "downloading" and "downloaded" or is removed. The tests then check the
 * unzipped folders under EffectDirectory, the adapters and the applied effect. The release latch
 * is shared between the summer_2 handler, the cancel test and tearDown.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.one.hw.camera.R;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.LocalServer;


/**
 * The camera screen's sticker panel. The placeholder hosts map to this machine (src/test/resources/hosts), where an
 * HTTPS server on port 443 (certificate src/test/resources/effects-server.p12) serves each zip as one folder holding
 * a red image; frame_11 answers 500 and summer_2 waits for the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private HttpsServer server;
    /**
     * Holds back the summer_2 response until it is counted down; a count of one means a single
     * countDown frees every waiting handler.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private CameraMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The camera screen needs at least one camera to open, so a back-facing one is registered
        // as id 0.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        server = LocalServer.https();
        server.createContext("/", exchange -> {
            String file = exchange.getRequestURI().getPath();
            // Cuts the effect name from the request path, for example "/effects/summer_18.zip"
            // gives "summer_18"; it assumes every request ends in ".zip".
            String name = file.substring(file.lastIndexOf('/') + 1, file.length() - ".zip".length());
            try {
                if (name.equals("summer_2")) {
                    // Waits at most 10 seconds, so a test that never releases the latch still gets
                    // an answer.
                    release.await(10, TimeUnit.SECONDS);
                }
                // An empty body stands for the failure case: frame_11 gets status 500 and a length
                // of -1, which sends no body, while every other name gets a 200 with its zip.
                byte[] body = name.equals("frame_11") ? new byte[0] : zip(name);
                exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception ignored) {
            } finally {
                // The exchange is closed even after an error, so the client never hangs on an open
                // response.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Counting down first frees any handler still blocked on summer_2 before the server stops.
        release.countDown();
        server.stop(0);
    }

    /**
     * Builds a zip with a directory entry "name/" and one file "name/1.png", an 8 by 8 red PNG, so
     * unzipping yields "name/1.png" under the effect directory. The directory entry gets no data.
     */
    private static byte[] zip(String name) throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : new String[]{name + "/", name + "/1.png"}) {
                zip.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, zip);
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The camera screen with the sticker panel opened by its button on the saved tab. */
    private void openPanel(int tab) {
        // The tab index is saved before the activity is built, because the panel opens on the
        // saved tab.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putInt("sticker_tab_click_index", tab).apply();
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        activity.findViewById(R.id.ib_sticker).performClick();
        // Runs the posted work so the panel's lists are bound before rows are read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric does not lay out lists on its own, so this measures and lays out the list at
     * exactly 1080 by 200. Only positions that fit in that box get a view holder; any other
     * position gives null here and a NullPointerException.
     */
    private View row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the preference key holds want (the download runs on a real thread). */
    private void awaitState(String key, String want) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds, running the main looper each
        // time so callbacks the download thread posts can update the state. A null want waits
        // until the key is removed.
        for (int i = 0; i < 500; i++) {
            idle();
            String state = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
            if (want == null ? state == null : want.equals(state)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(key + " never became " + want);
    }

    /**
     * A 300 by 300 white picture run through the renderer's effect; the pixel at (150, 75) reads
     * red when the red effect image covers it and white when no effect is applied.
     */
    private int effectPixelInPicture() {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        return activity.glRender.applyEffect(null, picture, null).getPixel(150, 75);
    }

    @Test
    public void onlineEffectDownloadsUnzipsAndApplies_thenRemoveButtonTakesItOff() throws Exception {
        // Tab 1 shows the online effect list, whose first row is summer_18.
        openPanel(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.online_effect_list).getVisibility());
        row(R.id.online_effect_list, 0).performClick();
        // The state is set to "downloading" during the click itself, before any network reply.
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("summer_18", null));
        awaitState("summer_18", "downloaded");

        assertTrue(new File(EffectDirectory.getPath(), "summer_18/1.png").isFile());
        assertFalse(activity.onlineEffectAdapter.downloadDialog.isShowing());
        assertEquals("summer_18", activity.appliedEffectItem.key);
        assertEquals(0, activity.onlineEffectAdapter.selectedPosition);
        assertEquals(View.VISIBLE, activity.effectDeleteButton.getVisibility());
        assertNotNull(activity.stickerView.effectBitmap);
        activity.deleteRequested = true;
        assertEquals(Color.RED, effectPixelInPicture());

        // The remove button clears the applied effect and its bitmap, so the same picture comes
        // back white.
        activity.effectDeleteButton.performClick();
        assertNull(activity.appliedEffectItem);
        assertNull(activity.stickerView.effectBitmap);
        assertEquals(Color.WHITE, effectPixelInPicture());
    }

    @Test
    public void frameEffectServerErrorResetsTheRowAndItsState_aStaleDownloadStateIsClearedAtStart() throws Exception {
        // A "downloading" state left from an earlier run, before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("frame_11", "downloading").apply();
        openPanel(2);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("frame_11", null));
        View row = row(R.id.online_effect_list, 0);
        row.performClick();
        // The 500 reply makes the download fail, which removes the key rather than storing an
        // error value.
        awaitState("frame_11", null);
        // One more looper pass so the row rebind posted after the failure has run before the row
        // is read.
        idle();
        // The row falls back to its download icon with no spinner, and no partial folder is left.
        assertEquals(View.VISIBLE, row(R.id.online_effect_list, 0).findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.GONE, row(R.id.online_effect_list, 0).findViewById(R.id.progress_bar).getVisibility());
        assertFalse(new File(EffectDirectory.getPath(), "frame_11").exists());
        assertNull(activity.appliedEffectItem);
    }

    @Test
    public void cancelStopsTheDownload_andARebindMeanwhileKeepsItsSpinner() throws Exception {
        openPanel(1);
        // Row 2 on tab 1 is summer_2, whose reply the server holds back, so the download stays in
        // progress.
        row(R.id.online_effect_list, 2).performClick();
        // Forces a rebind while the download is running; the row must still show its spinner from
        // the saved "downloading" state.
        activity.onlineEffectAdapter.notifyDataSetChanged();
        idle();
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("summer_2", null));
        assertEquals(View.VISIBLE, row(R.id.online_effect_list, 2).findViewById(R.id.progress_bar).getVisibility());

        Dialog dialog = activity.onlineEffectAdapter.downloadDialog;
        // Closing the download dialog cancels the download before the server has answered.
        dialog.findViewById(R.id.close).performClick();
        // Releasing the reply only after the cancel, then sleeping, lets the download thread see
        // the response and stop without storing the effect.
        release.countDown();
        Thread.sleep(500);
        idle();
        assertFalse(dialog.isShowing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("summer_2", null));
        assertFalse(new File(EffectDirectory.getPath(), "summer_2").exists());
        assertNull(activity.appliedEffectItem);
    }

    @Test
    public void premiumBuiltInEffectSendsUnpaidUsersToPrime_aFreeOneApplies() {
        openPanel(1);
        // Row 2 of the built-in list is a premium effect; for a user who has not paid, the tap
        // opens the prime screen and applies nothing.
        row(R.id.effect_list, 2).performClick();
        idle();
        assertEquals(com.camera.function.main.billing.PrimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.currentEffect);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
        // Row 6 is a free effect and applies at once with id 10012_7.
        row(R.id.effect_list, 6).performClick();
        assertEquals("10012_7", activity.currentEffect.id);
        assertNotNull(activity.stickerView.effectBitmap);
    }

    @Test
    public void downloadedTabAppliesAnEffect_manageStickersDeletesItsFolderAndRow() throws Exception {
        openPanel(1);
        row(R.id.online_effect_list, 0).performClick();
        awaitState("summer_18", "downloaded");
        // Takes the effect off first, so the later apply from the downloaded tab starts from
        // nothing applied.
        activity.effectDeleteButton.performClick();
        // Tab 0 is the downloaded tab; tapping it saves index 0. Its list keeps another entry at
        // index 0 and summer_18 at index 1.
        row(R.id.sticker_tab_list, 0).performClick();
        idle();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", -1));
        assertEquals("summer_18", activity.downloadEffectAdapter.items.get(1));
        row(R.id.online_effect_list, 1).performClick();
        assertEquals("summer_18", activity.appliedEffectItem.key);

        // Row 0 of the downloaded tab opens the sticker manager instead of applying an effect.
        row(R.id.online_effect_list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ManageStickerActivity manage = Robolectric.buildActivity(ManageStickerActivity.class, intent).setup().get();
        RecyclerView list = manage.findViewById(R.id.sticker_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Deletes the first sticker in the manager and confirms in the dialog that appears; this
        // removes the folder, the manager's row, the applied effect and the downloaded tab's
        // entry.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();

        assertFalse(new File(EffectDirectory.getPath(), "summer_18").exists());
        assertEquals(0, manage.adapter.getItemCount());
        assertNull(activity.appliedEffectItem);
        assertNotEquals("summer_18", activity.downloadEffectAdapter.items.get(1));
    }

    @Test
    public void heartPackDownloadsOnItsTabAndListsItsStickers() throws Exception {
        openPanel(1);
        // Tab 3 is the heart pack; tapping the tab itself starts its download.
        row(R.id.sticker_tab_list, 3).performClick();
        awaitState("heart", "downloaded");
        assertEquals(3, activity.stickerTabAdapter.selectedPosition);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_list).getVisibility());
        // The pack's zip holds one image, so the sticker list has exactly one item, heart/1.png.
        assertEquals(1, activity.stickerAdapter.getItemCount());
        assertTrue(activity.stickerAdapter.items.get(0).endsWith("heart/1.png"));
    }
}
