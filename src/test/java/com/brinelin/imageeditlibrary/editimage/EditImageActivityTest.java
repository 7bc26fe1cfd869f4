/*
 * Robolectric tests on native graphics for the photo editor, opened with an ACTION_SEND intent for
 * a file URI. Each test writes a small JPEG into the app's files dir, opens it, and waits until
 * originalBitmap is loaded or the activity is finishing. The tests check turning by EXIF,
 * shrinking to the screen, the read error, the tool pages of the main menu, reset and compare, the
 * back confirmation, and saving into MediaStore through the shadow content resolver. JPEG is
 * lossy, so colours are tested with the tolerant red() check and not compared exactly.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.camera.one.hw.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.update.ImageUtils;

import testsupport.MainLooper;

/**
 * The photo editor opened as other apps open it (a SEND intent with a picture), on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * Set by open(); the back test calls open() twice, which replaces it.
     */
    private EditImageActivity activity;

    @After
    public void statics() {
        // ImageUtils.initialized is static, so it is cleared after each test instead of carrying
        // into the next one.
        ImageUtils.initialized = false;
    }

    /** A JPEG in the app's files: left half red, right half blue, with the given EXIF orientation. */
    private File picture(int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        // clipRect limits the second drawColor to x 0..30, which is the left half of the 60-wide
        // bitmap.
        canvas.clipRect(0, 0, 30, 30);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Even at quality 100, JPEG changes colours slightly, which is why red() uses
            // thresholds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added after compressing; saveAttributes writes it into the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    private void open(File file) {
        // The shape of intent other apps send: ACTION_SEND, the image/jpeg type, and EXTRA_STREAM
        // holding a file URI.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Loading finishes after setup() returns; the wait ends either when the picture is in or
        // when the activity gives up.
        waitFor(() -> activity.isFinishing() || activity.originalBitmap != null);
    }

    private static void waitFor(BooleanSupplier done) {
        MainLooper.await(done, 10000, 50);
    }

    private static boolean red(int color) {
        // Pure red passes and pure blue fails: red needs R above 200 and B below 60, and blue has
        // R near 0.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private void touch(int id, int action) {
        View view = activity.findViewById(id);
        // A bare event at (1,1) with zero times; only its action matters to the assertions that
        // follow.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private Bitmap shown() {
        // The bitmap the main image view shows, which can differ from currentBitmap while compare
        // is held.
        return ((android.graphics.drawable.BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
    }

    @Test
    public void sendIntentOpensThePictureTurnedByExifAndFitted() throws Exception {
        open(picture(ExifInterface.ORIENTATION_ROTATE_90));
        assertNull(ShadowDialog.getLatestDialog()); // no entry interstitial (nor anything else) in the way
        // ROTATE_90 turns the 60x30 picture into 30x60.
        assertEquals(30, activity.currentBitmap.getWidth());
        assertEquals(60, activity.currentBitmap.getHeight());
        // a quarter turn clockwise puts the red left half on top
        assertTrue(red(activity.currentBitmap.getPixel(15, 10)));
        // (15,50) lies in the bottom half, which holds the blue part.
        assertFalse(red(activity.currentBitmap.getPixel(15, 50)));
        RectF rect = activity.mainImage.getBitmapRect();
        int w = activity.mainImage.getWidth(), h = activity.mainImage.getHeight();
        // The displayed rect stays inside the view, with half a pixel of tolerance for rounding.
        assertTrue(w > 0 && rect.left >= -0.5f && rect.right <= w + 0.5f && rect.top >= -0.5f && rect.bottom <= h + 0.5f);
        // One axis fills the view to within 1 px, so the picture is fitted, not left small.
        assertTrue(Math.abs(rect.width() - w) < 1 || Math.abs(rect.height() - h) < 1);
        // The path of the opened file is kept under edit_result_file_path.
        assertEquals(activity.getFilesDir() + "/pic.jpg", PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_result_file_path", null));
    }

    @Test
    public void squarePictureWiderThanTheScreenIsShrunkToTheScreenWidth() throws Exception {
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int side = screen * 5 / 4; // wider than the screen, less tall than it
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        open(file);
        // A square picture scaled to the screen width stays square: with a width of 320, for
        // example, the side is 400 and it becomes 320x320.
        assertEquals(screen, activity.currentBitmap.getWidth());
        assertEquals(screen, activity.currentBitmap.getHeight());
    }

    @Test
    public void unreadablePictureShowsTheErrorAndLeaves() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text bytes under a .jpg name cannot be decoded as a picture.
            out.write("not a picture".getBytes());
        }
        open(file);
        // Here the wait in open() ended through isFinishing, because originalBitmap was never set.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainMenuOpensEachToolPageAndNamesIt() throws Exception {
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        // Each row holds the button id, the expected bottomGallery page and the expected title
        // string; pages 3, 5 to 7, 9 and 10 are not checked here.
        int[][] tools = {{R.id.btn_stickers, 1, R.string.stickers}, {R.id.btn_fliter, 2, R.string.fliter},
                {R.id.btn_rotate, 4, R.string.rotate}, {R.id.btn_shape, 8, R.string.frame},
                {R.id.btn_vignette, 11, R.string.vignette}, {R.id.btn_background, 12, R.string.edit_background},
                {R.id.btn_border, 13, R.string.border}, {R.id.btn_mirror, 14, R.string.mirror}, {R.id.btn_flare, 15, R.string.flare}};
        for (int[] tool : tools) {
            // The buttons are looked up inside the main menu fragment's view.
            activity.mainMenuFragment.getView().findViewById(tool[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(tool[1], activity.bottomGallery.getCurrentItem());
            assertEquals(activity.getString(tool[2]), activity.currentEditName.getText().toString());
            assertEquals(View.VISIBLE, activity.bottomBtnLayout.getVisibility());
            // btn_exit returns to page 0 without finishing, so each tool starts from the menu.
            activity.findViewById(R.id.btn_exit).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, activity.bottomGallery.getCurrentItem());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void resetAfterTheDialogAndCompareWhileHeldShowTheOriginal() throws Exception {
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        // A black current picture of the same size, while the original stays red and blue.
        Bitmap black = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        activity.setCurrentBitmap(black);
        // Holding compare shows the original; (5,5) lies in its red left half.
        touch(R.id.compare_view, MotionEvent.ACTION_DOWN);
        assertTrue(red(shown().getPixel(5, 5)));
        touch(R.id.compare_view, MotionEvent.ACTION_UP);
        // Releasing shows the current bitmap again, which is exactly black because it was never
        // JPEG-encoded.
        assertEquals(Color.BLACK, shown().getPixel(5, 5));

        activity.findViewById(R.id.reset_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the dialog still open, nothing has been reset yet.
        assertEquals(Color.BLACK, activity.currentBitmap.getPixel(5, 5));
        // Confirming closes the dialog and restores the original in both currentBitmap and the
        // view.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(red(activity.currentBitmap.getPixel(5, 5)));
        assertTrue(red(shown().getPixel(5, 5)));
    }

    @Test
    public void backLeavesAtOnceUntilSomethingIsCommittedThenAsks() throws Exception {
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        // Nothing has been committed yet, so back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second activity is opened for the second half; the first one stays finishing.
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        activity.findViewById(R.id.btn_commit).performClick();
        // After a commit, the back button asks instead of leaving.
        activity.findViewById(R.id.back_btn).performClick();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel keeps the screen open; onBackPressed then shows the dialog again, and exit
        // finishes the activity.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheChosenSizeAndFormatIntoTheGalleryAndReturnsItsPath() throws Exception {
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The row id the insert gets is not fixed, so ids 1 to 9 all write into the same buffer.
        for (int id = 1; id < 10; id++) { // the media store row the save gets
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), stored);
        }

        activity.findViewById(R.id.save_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the first size button is found by its id, 1; the rest are reached by position:
        // child 1 of the root is the format group and child 3 is the button that starts the save.
        RadioGroup sizes = (RadioGroup) dialog.findViewById(1).getParent();
        android.view.ViewGroup root = (android.view.ViewGroup) sizes.getParent();
        ((RadioButton) sizes.getChildAt(1)).performClick(); // Middle: half the file, 30x15
        ((RadioButton) ((RadioGroup) root.getChildAt(1)).getChildAt(1)).performClick(); // JPG
        root.getChildAt(3).performClick();
        // The save ends by finishing with a result, so the test waits for that.
        waitFor(activity::isFinishing);

        // The gallery row's RELATIVE_PATH, the returned path and DISPLAY_NAME must agree on the
        // folder and the file name.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/one hw camera", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String path = shadowOf(activity).getResultIntent().getStringExtra("extra_output");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(path.contains("/DCIM/one hw camera/IMG_") && path.endsWith(".jpg"));
        assertEquals(new File(path).getName(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size(), options);
        // outMimeType shows that the JPG choice decided the encoding.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(30, saved.getWidth());
        assertEquals(15, saved.getHeight());
        // After halving, (3,7) lies in the left, red half and (27,7) in the right half, so the
        // layout survives the scaling.
        assertTrue(red(saved.getPixel(3, 7)));
        assertFalse(red(saved.getPixel(27, 7)));
    }

    @Test
    public void saveFailureShowsTheError() throws Exception {
        open(picture(ExifInterface.ORIENTATION_NORMAL));
        // With edit_save_dialog_need_show off, save_btn saves at once without the size and format
        // dialog.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("edit_save_dialog_need_show", false).apply();
        File cache = activity.getCacheDir();
        // The cache dir has to be empty before File.delete can remove it; a plain file then takes
        // its name, so writes under it fail.
        for (File f : cache.listFiles()) {
            f.delete();
        }
        assertTrue(cache.delete() && cache.createNewFile()); // nowhere to write the picture
        activity.findViewById(R.id.save_btn).performClick();
        // Waits for any toast; the next line checks that it is the error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A failed save leaves the screen open with its picture still loaded.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.currentBitmap);
    }
}
