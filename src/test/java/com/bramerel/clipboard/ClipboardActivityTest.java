/*
 * Robolectric tests on native graphics for the clipboard screen's border panel. Each test writes
 * solid 60x60 PNGs into the app's files dir, opens ClipboardActivity with one of them as
 * file_path, clicks Border and drains the main looper. Results are read from the bitmap inside the
 * current sticker's BorderBitmapDrawable, where the width shows the border size and pixel (0,0)
 * shows the fill. The tests drive the seek bar, the eyedropper, the photo picker, the colour rows
 * and a background pack downloaded from a local HTTPS server.
 */
package com.bramerel.clipboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.common.BorderBitmapDrawable;
import com.bramerel.common.R;
import com.sun.net.httpserver.HttpServer;

import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.LocalServer;
import testsupport.MainLooper;

/** The clipboard screen opened with a blue picture's path, its border panel opened by the screen's Border button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardActivityTest {
    /**
     * Only the dream-pack test starts a server; stopServer stops it with no delay after each test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Used only for the download, which finishes later than a single drain of the main looper.
     */
    private static void waitFor(BooleanSupplier condition) {
        MainLooper.await(condition, 6000, 0);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect and each pixel decodes back to exactly
     * the given colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Overwrites any earlier file of the same name, so each test starts with fresh pictures.
     */
    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(color));
        }
        return file;
    }

    private static ActivityController<ClipboardActivity> openScreen() throws Exception {
        // file_path is the extra the screen reads its picture from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class)
                .putExtra("file_path", picture("picture.png", Color.BLUE).getAbsolutePath());
        ActivityController<ClipboardActivity> controller = Robolectric.buildActivity(ClipboardActivity.class, intent).setup();
        // Opening the panel here means every test starts with activity.borderFragment created.
        controller.get().findViewById(R.id.btn_border).performClick();
        // Draining the looper lets the panel's queued work run, so its views exist before the test
        // touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ClipboardActivity openPanel() throws Exception {
        return openScreen().get();
    }

    /**
     * The border is drawn into a new bitmap held by the sticker's drawable; pixel (0,0) lies in
     * the border, not in the picture.
     */
    private static Bitmap bordered(ClipboardActivity activity) {
        return ((BorderBitmapDrawable) ((DrawableSticker) activity.stickerView.getCurrentSticker()).drawable).bitmap;
    }

    /**
     * Scrolling first makes sure the row is laid out; findViewHolderForAdapterPosition returns
     * null for a row that has no view.
     */
    private static void clickRow(ClipboardBorderFragment fragment, int position) {
        fragment.backgroundList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.backgroundList.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void borderBarWidensTheBorderedPicture() throws Exception {
        ClipboardActivity activity = openPanel();
        activity.borderFragment.borderSeekBar.setProgress(100);
        // Progress 100 gives 15 px on each side: 60 + 2 × 15 = 90.
        assertEquals(60 + 2 * 15, bordered(activity).getWidth());
        activity.borderFragment.borderSeekBar.setProgress(0);
        // Progress 0 leaves no border, so the width is back to the picture's own 60.
        assertEquals(60, bordered(activity).getWidth());
    }

    @Test
    public void eyedropperAppliesTheColourUnderTheFinger() throws Exception {
        ClipboardActivity activity = openPanel();
        // Row 1 is the eyedropper: the border container hides and the colour view shows.
        clickRow(activity.borderFragment, 1);
        assertEquals(View.GONE, activity.borderContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.colorView.getVisibility());
        // The centre of the colour view shows the blue picture, so a touch there samples blue.
        float x = activity.colorView.getWidth() / 2f;
        float y = activity.colorView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.colorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(Color.BLUE, activity.colorView.getColor());

        // Confirming closes the pick layout and fills the border with the sampled colour, which is
        // checked at the corner.
        activity.findViewById(R.id.color_pick_confirm).performClick();
        assertEquals(View.GONE, activity.colorPickLayout.getVisibility());
        assertEquals(Color.BLUE, bordered(activity).getPixel(0, 0));
    }

    @Test
    public void photoRowPicksAPhotoThatBecomesTheBackground() throws Exception {
        ActivityController<ClipboardActivity> controller = openScreen();
        ClipboardActivity activity = controller.get();
        // Row 0 starts an ACTION_PICK activity for a result.
        clickRow(activity.borderFragment, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Pausing before the result arrives and resuming after it follows the order a real return
        // from the picker takes.
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("photo.png", Color.RED))));
        controller.resume();
        // Drains the looper so any work queued on return has run before the corner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, bordered(activity).getPixel(0, 0));
    }

    @Test
    public void whiteRowGivesAWhiteBackground() throws Exception {
        ClipboardActivity activity = openPanel();
        // Row 4 gives black and row 3 gives white; black is set first, so the white result shows
        // that row 3 itself changed the fill.
        clickRow(activity.borderFragment, 4);
        assertEquals(Color.BLACK, bordered(activity).getPixel(0, 0));
        clickRow(activity.borderFragment, 3);
        assertEquals(Color.WHITE, bordered(activity).getPixel(0, 0));
    }

    @Test
    public void dreamPackDownloadsUnzipsAndBecomesTheBackground() throws Exception {
        // An in-memory zip holding one green PNG serves as the pack.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("dream_1.png"));
            out.write(png(Color.GREEN));
        }
        byte[] body = zip.toByteArray();
        server = LocalServer.https();
        // The handler's path must match the pack URL the panel requests; a mismatch makes the
        // download fail and the wait below time out.
        server.createContext("/edit/background/ByTypeOne.zip", exchange -> {
            // The length is sent first, then the body, and close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        ClipboardActivity activity = openPanel();
        ClipboardBorderFragment fragment = activity.borderFragment;
        // Tapping the dream item starts the download.
        fragment.dreamBgLayout.performClick();
        // The wait ends when the download icon is gone, the list has switched to typeTwoAdapter
        // and that adapter shows 5 rows.
        waitFor(() -> fragment.downloadDreamIcon.getVisibility() == View.GONE
                && fragment.backgroundList.getAdapter() == fragment.typeTwoAdapter
                && fragment.typeTwoAdapter.getItemCount() == 5);
        // Row 4 of the new list must show the pack's green picture, which then becomes the border
        // fill.
        clickRow(fragment, 4);
        assertEquals(Color.GREEN, bordered(activity).getPixel(0, 0));
    }
}
