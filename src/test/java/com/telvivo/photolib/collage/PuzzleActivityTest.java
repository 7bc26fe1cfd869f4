/*
 * Drives the collage screen under Robolectric with native graphics. setUp writes one blue 40x30
 * PNG and passes its path twice in the image-paths extra. It then takes the activity through setup
 * and registers a local receiver that records the button name of each tool-click broadcast. Tests
 * act through click or tap, and both drain the main looper so posted fragment work and broadcasts
 * have run before assertions. Download tests start the HTTPS server from serve, tap pack rows,
 * then poll with await until the adapter's downloading flag drops, stopping the server in finally.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.camera.one.hw.camera.R;
import com.sun.net.httpserver.HttpsServer;
import com.telvivo.photolib.collage.adapt.StickerTypeAdapter;
import com.telvivo.photolib.collage.fragment.MainMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.LocalServer;
import testsupport.MainLooper;


/**
 * The collage screen started as its caller does (picture paths extra), its main menu, and the sticker packs served
 * by an HTTPS server on this machine (port 443, src/test/resources/effects-server.p12; "alien" answers 500, "heart" a
 * body that is no zip archive).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {
    /**
     * Kept beside the activity so a test can recreate the screen and then read the new instance.
     */
    private ActivityController<PuzzleActivity> controller;
    private PuzzleActivity activity;
    /**
     * Button names from the collage click broadcasts, in arrival order; JUnit builds a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // One temporary file, added twice below, so the screen opens with two pictures, which the
        // first test checks as imageList size 2.
        File file = File.createTempFile("collage", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        paths.add(file.getPath());
        Intent intent = new Intent().putStringArrayListExtra(PuzzleActivity.EXTRA_IMAGE_PATHS, paths);
        // setup() brings the activity through create, start and resume to a visible window before
        // any test clicks.
        controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        activity = controller.get();
        // Registered after setup, so only broadcasts caused by the test's own clicks are counted;
        // the tool test relies on exactly six.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicks.add(intent.getStringExtra("btn_name"));
            }
        }, new IntentFilter("receiver_btn_click_collage"));
    }

    /**
     * LocalBroadcastManager delivers through a main-looper handler, so the receiver and any posted
     * fragment changes only run after the idle call.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutAndSpliceTabsSwapThePanels() {
        assertEquals(2, activity.imageList.size());
        // No tool yet: the empty page 0 takes no room above the menu.
        assertEquals(0, activity.viewPager.getHeight());
        click(R.id.btn_splice);
        assertEquals(View.GONE, activity.layoutPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.splicePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.spliceContent.getVisibility());
        click(R.id.btn_layout);
        assertEquals(View.VISIBLE, activity.layoutPanel.getVisibility());
        assertEquals(View.GONE, activity.splicePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutContent.getVisibility());
        assertEquals(View.GONE, activity.spliceContent.getVisibility());
    }

    @Test
    public void toolButtonsOpenTheirPagesAndTellTheReceiver() {
        // Paired by index with pages, so stickers opens page 2 and so on, up to the filter
        // button's page 8.
        int[] buttons = {R.id.btn_stickers, R.id.btn_paint, R.id.btn_background, R.id.btn_border, R.id.btn_ratio, R.id.btn_fliter};
        int[] pages = {2, 3, 4, 5, 6, 8};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(pages[i], activity.viewPager.getCurrentItem());
        }
        // One broadcast per tool button; the sixth, from the filter button, carries the fliter
        // string as its name.
        assertEquals(6, clicks.size());
        assertEquals(activity.getString(R.string.fliter), clicks.get(5));
        // The state left by the last click, the filter button: doodle mode on and editMode 8.
        assertTrue(activity.puzzleView.isDoodle);
        assertEquals(8, activity.editMode);
        // Text opens the text editor (API 21+) without a broadcast.
        click(R.id.btn_text);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Text adds one child to the text sticker panel and moves to page 1, and the click count
        // stays at six.
        assertEquals(1, activity.textStickerPanel.getChildCount());
        assertEquals(6, clicks.size());
    }

    @Test
    public void backgroundPageShowsTheCollageOnTheFirstColour() {
        click(R.id.btn_background);
        // Advances the test clock by 300 ms so work the background page posts with a delay has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BackgroundFragment page = activity.backgroundFragment;
        assertEquals(page.typeTwoAdapter, page.backgroundList.getAdapter());
        assertEquals(View.VISIBLE, activity.backgroundPanel.getVisibility());
        assertNotNull(activity.backgroundPanel.scaledBitmap);
        // The expected colour is "#" plus the adapter's third file name (index 2), so that name
        // must be a bare hex colour; parseColor throws IllegalArgumentException otherwise.
        assertEquals(Color.parseColor("#" + page.typeTwoAdapter.fileNames[2]), activity.backgroundPanel.fillColor);
    }

    @Test
    public void aRecreatedScreenHasOneMenuAndItsStickerPageFills() {
        // recreate() destroys the activity and builds a new one from its saved state; counting
        // MainMenuFragment instances catches a restored menu plus a freshly added one.
        activity = controller.recreate().get();
        int menus = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            menus += fragment instanceof MainMenuFragment ? 1 : 0;
        }
        assertEquals(1, menus);
        click(R.id.btn_stickers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(19, activity.stickerFragment.stickerAdapter.stickerList.size());
    }

    @Test
    public void stickerPageFillsItsGridAndAPackDownloadsUnzipsAndIsSelectedElseItsRowResets() throws Exception {
        click(R.id.btn_stickers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The adapter's own list, not a copy, so the refill after a download and the clear below
        // are seen through grid.
        List<String> grid = activity.stickerFragment.stickerAdapter.stickerList;
        assertEquals(19, grid.size());
        assertEquals(View.VISIBLE, activity.stickerPackList.getVisibility());
        StickerTypeAdapter adapter = activity.stickerTypeAdapter;
        File dir = new File(adapter.stickerDir);
        // Started before the first tap so pack downloads reach the local server.
        HttpsServer server = serve();
        try {
            // Row 1 is the arrow pack; its flag is already true right after the click, so the
            // download starts within the click handler.
            StickerTypeAdapter.ViewHolder arrow = tap(1);
            assertTrue(adapter.isArrowDownloading);
            // Polls in real time for up to 5 s without moving the test clock, running main-looper
            // tasks the download thread posts.
            await(() -> adapter.isArrowDownloading);
            assertTrue(new File(dir, "arrow/1.png").isFile());
            assertEquals(1, adapter.selectedPosition);
            assertEquals(new File(dir, "arrow").getAbsolutePath(), adapter.selectedPath);
            assertEquals(View.GONE, arrow.loadingView.getVisibility());
            // Selecting the pack puts its unzipped 1.png, as an absolute path, first in the grid.
            assertEquals(new File(dir, "arrow/1.png").getAbsolutePath(), grid.get(0));
            // A downloaded pack is selected again by its row.
            grid.clear();
            tap(1);
            assertEquals(1, grid.size());
            // The failed pack ("alien" answers 500): row back to downloadable, flag and pref cleared, selection 0.
            StickerTypeAdapter.ViewHolder alien = tap(0);
            await(() -> adapter.isAlienDownloading);
            assertEquals(0, adapter.selectedPosition);
            assertEquals(View.VISIBLE, alien.downloadView.getVisibility());
            assertEquals(View.GONE, alien.loadingView.getVisibility());
            assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("alien", null));
            assertFalse(new File(dir, "alien").exists());
        } finally {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void aPackWhoseArchiveWillNotUnzipGoesBackToDownloadableAndSaysSo() throws Exception {
        click(R.id.btn_stickers);
        StickerTypeAdapter adapter = activity.stickerTypeAdapter;
        // Scrolls row 7 into the laid-out part of the list; findViewHolderForAdapterPosition gives
        // null for rows that are not bound.
        activity.stickerPackList.scrollToPosition(7);
        HttpsServer server = serve();
        try {
            StickerTypeAdapter.ViewHolder heart = tap(7);
            await(() -> adapter.isHeartDownloading);
            assertEquals(View.VISIBLE, heart.downloadView.getVisibility());
            assertEquals(View.GONE, heart.loadingView.getVisibility());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The message is read from the dialog's content view after the heart pack's body fails
            // to unzip.
            assertEquals("The server is busy, please try later", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The idle first lets the RecyclerView finish pending layout or scroll, so the holder for the
     * position exists when it is looked up.
     */
    private StickerTypeAdapter.ViewHolder tap(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        StickerTypeAdapter.ViewHolder holder = (StickerTypeAdapter.ViewHolder) activity.stickerPackList.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        return holder;
    }

    /**
     * Waits until the given flag turns false, with a 5000 ms real-time limit and a clock step of
     * 0.
     */
    private static void await(BooleanSupplier downloading) {
        MainLooper.await(() -> !downloading.getAsBoolean(), 5000, 0);
    }

    private static HttpsServer serve() throws Exception {
        HttpsServer server = LocalServer.https();
        // One handler for every path. The pack name is the last path segment minus ".zip", so a
        // path ending in /arrow.zip gives arrow.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".zip".length());
            try {
                // alien gets an empty body, heart gets the six bytes of "no zip", which is not an
                // archive, and any other name gets a one-entry zip.
                byte[] body = name.equals("alien") ? new byte[0] : name.equals("heart") ? "no zip".getBytes() : zip(name);
                // An empty body is sent as status 500 with length -1, meaning no response body;
                // anything else is sent as 200 with its exact length.
                exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception ignored) {
            } finally {
                // Closing in finally ends the exchange even if building or writing the body
                // throws.
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry path name/1.png is why an unzipped arrow pack is expected at arrow/1.png
            // under the sticker directory; its three bytes only need to exist as a file.
            zip.putNextEntry(new ZipEntry(name + "/1.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
