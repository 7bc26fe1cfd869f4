/*
 * Runs full captures through the camera screen with a shadowed Camera whose takePicture returns a
 * generated JPEG, and a content provider under the media store authority that keeps rows in a list
 * and opens files at each row's path. The @Before method gives both cameras small picture and
 * preview sizes, installs the provider, builds the activity and waits for the GL thread to reach
 * its queued events. Tests press the shutter or feed NV21 preview frames, wait with
 * MainLooper.await on the activity's capture flags and GLRender.lastSavedPath, and decode the
 * saved file to check size, mirroring, stamps, HDR tones and the collage.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.glessential.GLRender;
import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.camera.util.AppCheckUtils;

import testsupport.Cameras;
import testsupport.MainLooper;

/**
 * Pictures from the camera screen: Robolectric's camera with pictures (PictureCamera) and a media
 * store (MediaStoreProvider) standing in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCaptureTest.PictureCamera.class)
public class PhotoCaptureTest {
    private CameraMainActivity activity;

    /**
     * The camera: each picture is a JPEG of the picture size set, of a scene whose left half is
     * dim (10 %) and right half mid grey (50 %), exposed at the exposure compensation set.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static int shots;
        /**
         * When set, takePicture hands the callback an empty byte array instead of a JPEG.
         */
        static boolean fail;
        /**
         * The Camera being shadowed, passed back to the callback as the camera that took the
         * picture.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shots++;
            if (fail) {
                jpeg.onPictureTaken(new byte[0], real);
                return;
            }
            Camera.Parameters p = getParameters();
            // Gain is 2 raised to compensation index times step: index -3 at step 1 gives 2^-3 =
            // 0.125, so the 10 % band drops to 1.25 %.
            float gain = (float) Math.pow(2, p.getExposureCompensation() * p.getExposureCompensationStep());
            Camera.Size size = p.getPictureSize();
            Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            // The whole picture starts as the mid band; the two canvases below paint over its left
            // and right thirds.
            picture.eraseColor(grey(0.5f * gain));
            // A scene of three bands: shadows 10 %, mid tones 50 %, highlights 90 %.
            android.graphics.Canvas left = new android.graphics.Canvas(picture);
            // Left third: for a 320-wide picture, x from 0 up to 106.
            left.clipRect(0, 0, size.width / 3, size.height);
            left.drawColor(grey(0.1f * gain));
            android.graphics.Canvas right = new android.graphics.Canvas(picture);
            // The right third starts at width * 2 / 3, which is 213 for 320.
            right.clipRect(size.width * 2 / 3, 0, size.width, size.height);
            right.drawColor(grey(0.9f * gain));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 95, so tests read values near the drawn greys, not exactly at them.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }

        private static int grey(float v) {
            // Clamps at 1 so a gain above 1 saturates instead of passing 255: 0.9 at gain 2 is
            // 1.8, giving 255.
            int g = Math.round(255 * Math.min(1f, v));
            return Color.rgb(g, g, g);
        }
    }

    /** The media store: rows of DCIM files, each written at its _data path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are never removed, so row i keeps _id i + 1 and the id doubles as the list position
         * that openFile and delete use.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the caller's values so the stored row does not follow later changes to them.
            ContentValues row = new ContentValues(values);
            // The id is the count after adding, so the first insert gets 1.
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
            // _data joins RELATIVE_PATH and DISPLAY_NAME under the parent of DCIM, the external
            // storage root: DCIM/x with a.jpg becomes root/DCIM/x/a.jpg.
            row.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The uri's id minus one is the list index; any failure here is rethrown as
                // IllegalStateException.
                File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA));
                // Parent folders are made on demand, so a write can go to a folder that does not
                // exist yet.
                file.getParentFile().mkdirs();
                // parseMode turns mode strings such as w or rw into open flags.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Rows with id 0 count as deleted and are skipped; with args, only the first is
                // matched against the row's path, and the selection text is ignored.
                if (row.getAsLong(MediaStore.MediaColumns._ID) > 0 && (args == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // A column the row lacks comes back as null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /** Deletes the row "_id=N" (the rows keep their places; a deleted one gets id 0). */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Takes the number after '=', so _id=3 marks index 2; args are ignored.
            int index = Integer.parseInt(selection.substring(selection.indexOf('=') + 1)) - 1;
            rows.get(index).put(MediaStore.MediaColumns._ID, 0L);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The provider instance the app writes through; tests read its rows list directly.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void cameras() throws InterruptedException {
        AppCheckUtils.isUsable(View.NO_ID);
        // These statics outlive a test, so they are reset before each one.
        PictureCamera.shots = 0;
        PictureCamera.fail = false;
        Cameras.addRearAndFront();
        // Each camera is opened once to set its size lists and then released: pictures 320x180
        // (16:9) or 320x240 (4:3), previews 64x36 or 64x48.
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters p = camera.getParameters();
            p.set("picture-size-values", "320x180,320x240");
            p.set("preview-size-values", "64x36,64x48");
            camera.setParameters(p);
            camera.release();
        }
        // Registers the provider under MediaStore's authority, so media store uris resolve to it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        idle();
        // The GL thread has made its surface (which restarts the preview) before frames are sent.
        CountDownLatch glDone = new CountDownLatch(1);
        activity.glRender.glThread.queueEvent(glDone::countDown);
        glDone.await(10, TimeUnit.SECONDS);
        // Runs what the GL events posted back to the main thread.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (test clock and real time) until done holds. */
    private static void await(BooleanSupplier done) {
        MainLooper.await(done, 15000, 50);
    }

    /**
     * Opens the more menu, gives the list 100 ms to lay out, clicks the item at position, then
     * taps the menu button again to close it.
     */
    private void moreItem(int position) {
        activity.findViewById(R.id.ib_more).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView grid = activity.findViewById(R.id.more_list);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        activity.findViewById(R.id.ib_more).performClick();
    }

    /** Presses the shutter and waits for the picture in the gallery; returns it. */
    private Bitmap shoot() throws Exception {
        // Cleared first, so the wait below is met only by this shot's save.
        GLRender.lastSavedPath = null;
        activity.findViewById(R.id.tpb).performClick();
        await(() -> !activity.isCapturing && GLRender.lastSavedPath != null);
        ShadowLooper.idleMainLooper(); // the thumbnail the save posted before it finished
        return BitmapFactory.decodeFile(GLRender.lastSavedPath);
    }

    /** Sends one NV21 frame of the preview size: its top half at luminance top, its bottom half at bottom. */
    private void previewFrame(int top, int bottom) {
        int w = activity.cameraController.controller.previewWidth;
        int h = activity.cameraController.controller.previewHeight;
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // NV21 is a full Y plane then interleaved VU at half size each way, w * h * 3 / 2
            // bytes: 3072 Y plus 1536 chroma for 64x48. Chroma 128 means no colour; the first half
            // of the Y plane takes top, the rest bottom.
            nv21[i] = (byte) (i >= w * h ? 128 : i < w * h / 2 ? top : bottom);
        }
        // Delivered as if the camera produced it, to whatever preview callback the activity set.
        shadowOf(activity.cameraController.controller.camera).invokePreviewCallback(nv21);
    }

    private static int grey(Bitmap b, float x, float y) {
        // Maps fractions 0..1 across width - 1 and height - 1 and reads red, which equals the
        // level for grey pixels: 0.5 on a 320-wide picture picks x = round(159.5) = 160.
        return Color.red(b.getPixel(Math.round(x * (b.getWidth() - 1)), Math.round(y * (b.getHeight() - 1))));
    }

    @Test
    public void shutterSavesTheCameraJpegOfTheRatioIntoTheGallery() throws Exception {
        // The ratio flag is static: a test before this one may have left full screen (16:9) on.
        Bitmap picture = shoot();
        assertEquals(320, picture.getWidth());
        assertEquals(CameraMainActivity.isRatioFullScreen ? 180 : 240, picture.getHeight());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "one hw camera").getPath(),
                new File(GLRender.lastSavedPath).getParent());
        // One shot, one media store row.
        assertEquals(1, mediaStore.rows.size());
        // The shot's 100 px wide thumbnail, not the 48 px gallery icon.
        assertEquals(100, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.civ_gallery)).getDrawable()).getBitmap().getWidth());

        // Toggling the ratio flips isRatioFullScreen, so the second shot's expected height flips
        // with it.
        activity.findViewById(R.id.ib_ratio).performClick();
        idle();
        Bitmap other = shoot();
        assertEquals(CameraMainActivity.isRatioFullScreen ? 180 : 240, other.getHeight());
        // The two heights must sum to 180 + 240 = 420, so the ratio changed between shots
        // whichever it started on.
        assertEquals(420, picture.getHeight() + other.getHeight());
    }

    @Test
    public void shotThatCannotBeWrittenSaysSoAndLeavesTheGalleryAsItWas() throws Exception {
        // A folder where the shot is written first: the write fails.
        assertTrue(new File(activity.glRender.pendingPath).mkdirs());
        activity.findViewById(R.id.tpb).performClick();
        // Waits until capture has ended and a toast has appeared.
        await(() -> !activity.isCapturing && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // The failed shot must leave no media store row.
        assertEquals(0, mediaStore.rows.size());
    }

    /** The front camera's picture is the preview frame as shown (mirrored), or as the camera sees it without the mirror pref. */
    @Test
    public void frontMirrorPrefMirrorsThePicture() throws Exception {
        activity.findViewById(R.id.switch_camera).performClick();
        // Waits until the renderer is front-facing and capture is enabled again after the switch.
        await(() -> activity.glRender.frontFacing && CameraMainActivity.captureEnabled);
        // One preview frame: its top half dark, its bottom half bright (upright: left and right).
        previewFrame(40, 200);
        Bitmap mirrored = shoot();
        // The left edge must be over 100 levels brighter than the right edge.
        assertTrue(grey(mirrored, 0.1f, 0.5f) > grey(mirrored, 0.9f, 0.5f) + 100);

        // With mirroring turned off the same frame must come out the other way round.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_f_camera_mirror", false).apply();
        Bitmap asSeen = shoot();
        assertTrue(grey(asSeen, 0.1f, 0.5f) + 100 < grey(asSeen, 0.9f, 0.5f));
    }

    /** Orange date stamp bottom right, white watermark bottom left, on the dim/grey scene. */
    @Test
    public void dateStampAndWatermarkPrefsAreDrawnOnThePicture() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_stamp_dateformat", "yyyy-MM-dd")
                .putBoolean("preference_photo_watermark", true).apply();
        Bitmap picture = shoot();
        boolean stamp = false, watermark = false;
        // Only the bottom quarter is scanned: rows 180 to 239 for a 240-high picture.
        for (int y = picture.getHeight() * 3 / 4; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                // A right-half pixel whose red exceeds its blue by over 100 counts as the orange
                // stamp; grey scene pixels have red equal to blue, give or take JPEG noise, so
                // they do not pass.
                stamp |= x > picture.getWidth() / 2 && Color.red(c) - Color.blue(c) > 100;
                // Blue above 150 in the left half counts as the white watermark; the scene there
                // sits near 26 and 128, below that bound.
                watermark |= x < picture.getWidth() / 2 && Color.blue(c) > 150;
            }
        }
        assertTrue(stamp);
        assertTrue(watermark);
    }

    @Test
    public void selfTimerShootsOnceWhenItEnds() throws Exception {
        moreItem(3);
        assertEquals("timer_3s", activity.moreItems.get(3));
        activity.findViewById(R.id.tpb).performClick();
        // The label shows 3 straight after the press.
        assertEquals("3", activity.photoCountText.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // One second of looper time alone takes no picture, because the countdown also waits on
        // real time.
        assertEquals(0, PictureCamera.shots);
        await(() -> PictureCamera.shots > 0 && !activity.isCapturing);
        Thread.sleep(500);
        // Half a second of real time and another looper second afterwards must not bring a second
        // shot.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, PictureCamera.shots);
        assertEquals(View.GONE, activity.photoCountText.getVisibility());
    }

    @Test
    public void hdrMergesTheBracketIntoOnePictureWithLighterShadows() throws Exception {
        // Position 0 of the more menu must put the controller into burst mode.
        moreItem(0);
        assertTrue(activity.cameraController.controller.burstMode);
        Bitmap hdr = shoot();
        // Three takePicture calls make the bracket, merged into one saved row.
        assertEquals(3, PictureCamera.shots);
        assertEquals(1, mediaStore.rows.size());
        // The dark frame (-3 EV) has 10 % / 8 in the shadows, the base frame 10 %.
        assertTrue(grey(hdr, 0.25f, 0.5f) > 26 * 2);
        // The scene's tone order stays: shadows < mid tones < highlights.
        int dark = grey(hdr, 0.15f, 0.5f), mid = grey(hdr, 0.5f, 0.5f), bright = grey(hdr, 0.85f, 0.5f);
        assertTrue(dark + "/" + mid + "/" + bright, dark < mid && mid < bright);
        // Exposure compensation must be back at 0 after the bracket.
        assertEquals(0, activity.cameraController.controller.camera.getParameters().getExposureCompensation());
    }

    /** A bracket of frames that are no pictures (Robolectric's own camera hands empty bytes) ends the capture. */
    @Test
    public void failedHdrCaptureLeavesTheShutterWorking() throws Exception {
        moreItem(0);
        // All three bracket shots hand back empty bytes; the wait ends once the third is taken and
        // capture is over.
        PictureCamera.fail = true;
        activity.findViewById(R.id.tpb).performClick();
        await(() -> PictureCamera.shots == 3 && !activity.isCapturing);
        // The in-progress flag must be cleared too.
        assertFalse(activity.isCaptureInProgress);
        PictureCamera.fail = false;
        // A normal shot afterwards must still save.
        assertNotNull(shoot());
    }

    /** Auto-collage 2x2 at 500 ms: four preview frames into one square picture, then its review and delete. */
    @Test
    public void autoCollageStitchesFourFramesAndTheReviewDeletesIt() throws Exception {
        activity.findViewById(R.id.ib_collage).performClick();
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        // Two clicks on auto collage must step captureDelayMode to 2.
        activity.findViewById(R.id.ib_auto_collage).performClick();
        activity.findViewById(R.id.ib_auto_collage).performClick();
        assertEquals(2, activity.captureDelayMode);
        // One flat grey level per frame, so each quarter of the collage can be told apart.
        int[] levels = {40, 90, 140, 190};
        for (int i = 0; i < 4; i++) {
            previewFrame(levels[i], levels[i]);
            if (i == 0) {
                // The shutter is pressed once the first frame is in; later frames are fed as the
                // collage takes them.
                activity.findViewById(R.id.tpb).performClick();
            }
            final int taken = i + 1;
            // Waits for the frame count to reach i + 1; the fourth frame may be stitched and saved
            // at once, so a saved path also ends that last wait.
            await(() -> activity.delayedCaptureController.bitmaps.size() >= taken || taken == 4 && GLRender.lastSavedPath != null);
        }
        // Waits until the review screen is started and one row is written.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null && mediaStore.rows.size() == 1);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
        Bitmap collage = BitmapFactory.decodeFile(review.getStringExtra("review_picture_data"));
        assertEquals(collage.getWidth(), collage.getHeight());
        // Quarter centres in reading order: top left, top right, bottom left, bottom right,
        // matching the frame order.
        float[][] quarters = {{0.25f, 0.25f}, {0.75f, 0.25f}, {0.25f, 0.75f}, {0.75f, 0.75f}};
        for (int i = 0; i < 4; i++) {
            // Limited-range luma to RGB is (Y - 16) * 1.164: 40 gives round(27.936) = 28 and 190
            // gives round(202.536) = 203, each allowed 6 either way.
            int expected = Math.round((levels[i] - 16) * 1.164f);
            assertEquals(expected, grey(collage, quarters[i][0], quarters[i][1]), 6);
        }

        // The review is built from the very intent the camera screen started.
        CameraShowPictureActivity screen = Robolectric.buildActivity(CameraShowPictureActivity.class, review).setup().get();
        File saved = new File(GLRender.lastSavedPath);
        assertTrue(saved.exists());
        screen.findViewById(R.id.delete_layout).performClick();
        await(screen::isFinishing);
        assertFalse(saved.exists());
        // Deleting must set the first row's id to 0, which the provider treats as deleted.
        assertEquals(0L, (long) mediaStore.rows.get(0).getAsLong(MediaStore.MediaColumns._ID));
    }
}
