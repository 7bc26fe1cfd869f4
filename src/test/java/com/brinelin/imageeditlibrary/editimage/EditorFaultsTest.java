/*
 * Launches the editor with an ACTION_SEND intent whose stream is a JPEG written here, left half
 * red and right half blue, tagged with a chosen EXIF orientation. Each test checks one behaviour:
 * saving an EXIF-turned photo, the border preview, a sticker pack cover, and the second filter
 * group's retry view. open() waits for the original bitmap before a test acts, and drawn() renders
 * a view at a fixed size so its pixels can be read. Tests that serve downloads keep the server in
 * a field, which stopServer stops after each test.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.Os;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.camera.one.hw.camera.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.LocalServer;
import testsupport.MainLooper;

/** Faults of the photo editor opened by SEND with the user's own picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFaultsTest {
    private EditImageActivity activity;
    /**
     * Stays null unless a test starts a server, which is why stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens by SEND a JPEG of width x height in folder (left half red, right half blue) with the EXIF orientation. */
    private void open(File folder, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        File file = new File(folder, "IMG_1.jpg");
        // The folder is created first, because the camera folder under DCIM may not exist yet.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is still lossy JPEG, so red() tests thresholds rather than exact
            // colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is written into the file's EXIF after encoding.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity = Robolectric.buildActivity(EditImageActivity.class, send).setup().get();
        waitFor(() -> activity.originalBitmap != null);
    }

    private void open() throws Exception {
        open(RuntimeEnvironment.getApplication().getFilesDir(), 200, 100, ExifInterface.ORIENTATION_NORMAL);
    }

    private static void waitFor(BooleanSupplier done) {
        MainLooper.await(done, 5000, 20);
    }

    private static boolean red(int color) {
        // Pure red passes even after JPEG changes it slightly, while blue and white fail on the
        // blue byte.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    /** What view shows, drawn at width x height. */
    private static Bitmap drawn(View view, int width, int height) {
        // Measured and laid out by hand before drawing, so the view draws at exactly the given
        // size whatever its place in the activity.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The host has no native dup: ExifInterface reads the descriptor it is handed as a device reads its copy. */
    @Implements(Os.class)
    public static class ShadowDup {
        @Implementation
        protected static FileDescriptor dup(FileDescriptor fd) {
            return fd;
        }
    }

    @Test
    @Config(shadows = ShadowDup.class)
    public void galleryPhotoTurnedByExifSavesAtItsTurnedOriginalSize() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // ROTATE_90 turns the 600x300 file into a 300x600 picture.
        open(camera, 600, 300, ExifInterface.ORIENTATION_ROTATE_90);
        assertTrue(red(activity.currentBitmap.getPixel(activity.currentBitmap.getWidth() / 2, 5))); // red half on top
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Registers one stream for image ids 1 to 9, so a save that inserts any of those rows
        // writes into stored.
        for (int id = 1; id < 10; id++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), stored);
        }
        activity.findViewById(R.id.save_btn).performClick();
        // Original and PNG are chosen already: Save
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(1).getParent().getParent()).getChildAt(3).performClick();
        // The activity finishing marks the save as done.
        waitFor(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        assertEquals("300x600", saved.getWidth() + "x" + saved.getHeight()); // turned, at the file's size
        // In the 300x600 result, (150,100) lies in the upper red half and (150,500) in the lower
        // half.
        assertTrue(red(saved.getPixel(150, 100)) && !red(saved.getPixel(150, 500)));
    }

    @Test
    public void borderPreviewFitsThePictureArea() throws Exception {
        open();
        activity.findViewById(R.id.btn_border).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap screen = drawn(activity.borderPanel, 400, 300);
        // imageRect is where the 200x100 picture was fitted inside the 400x300 panel.
        RectF area = activity.borderPanel.imageRect;
        // the white border shows on every side of the fitted area, the picture inside it
        for (float[] at : new float[][]{{area.left + 1, area.top + 1}, {area.right - 2, area.top + 1}, {area.right - 2, area.bottom - 2}}) {
            assertEquals(Color.WHITE, screen.getPixel((int) at[0], (int) at[1]));
        }
        // A quarter of the way across at mid-height lies in the red left half, inside the border.
        assertTrue(red(screen.getPixel((int) (area.left + area.width() / 4), (int) area.centerY())));
    }

    @Test
    public void undownloadedStickerPackCoverShowsItsDownloadImage() throws Exception {
        open();
        activity.findViewById(R.id.btn_stickers).performClick();
        // Lets 100 ms of main-looper work run so the sticker pages are built.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View cover = activity.stickerFragment.pageLayouts.get(2).getChildAt(1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        int middle = drawn(cover, 400, 200).getPixel(200, 100);
        assertTrue(Integer.toHexString(middle), Math.abs(Color.blue(middle) - 0x1E) > 60); // not the bare dark page
    }

    @Test
    public void secondLutGroupRetryShowsOnlyOnItsOwnTabs() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Puts one 512x512 PNG in each FIRST_GROUP folder, so every folder of the first group
            // holds a single LUT image.
            for (String folder : FilterListFragment.FIRST_GROUP) {
                out.putNextEntry(new ZipEntry(folder + "/1.png"));
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        byte[] body = zip.toByteArray();
        server = LocalServer.https(); // the first group arrives, the second is not found
        // Only the first group's zip has a handler.
        server.createContext("/edit/filter/lut_group_one.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        open();
        activity.findViewById(R.id.btn_fliter).performClick();
        FilterListFragment fragment = activity.filterListFragment;
        View retry = fragment.rootView.findViewById(R.id.filter_second_retry);
        fragment.rootView.findViewById(R.id.filter_tab_14).performClick(); // Outside V
        // The retry view appears once the tab's second-group download has failed.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        fragment.rootView.findViewById(R.id.filter_tab_5).performClick(); // Outside R
        // One LUT path matches the single PNG per folder in the served zip, so the Outside R
        // thumbnails have loaded before the retry view is checked.
        waitFor(() -> fragment.outsideRAdapter != null && fragment.outsideRAdapter.lutPaths.length == 1);
        assertEquals(View.GONE, retry.getVisibility()); // not over the Outside R thumbnails
    }
}
