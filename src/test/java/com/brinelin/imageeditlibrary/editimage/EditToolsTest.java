/*
 * Drives the image editor through its tools on a generated picture with four colour quadrants and
 * checks the resulting bitmap pixel by pixel. Before every test, open() writes the picture to the
 * cache folder and launches the activity on it. A test then enters a tool either by clicking its
 * menu button (menu) or by repeating the menu's own steps (switchTo). Most tests end with
 * commit(), which waits until the editor is back in mode 0 holding a new bitmap. Text and tag
 * stickers are merged by applyCurrentMode instead. Pixel checks use assertColor's per-channel
 * tolerance or the channel sum from brightness.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.editor.editimage.text.font.FontConfig;
import com.brinelin.imageeditlibrary.editimage.adapter.FontListAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.sun.net.httpserver.HttpsServer;
import core.image.editor.edit.state.RatioSize;
import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import testsupport.LocalServer;
import testsupport.MainLooper;

/**
 * The editor's tools on a 200x100 picture of four quadrants (red, green / blue, white), opened as the main menu
 * opens them (menu button, or its page switch, onShow and label broadcast for the tools it leaves out on this API),
 * then committed with the editor's commit button or left with back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditToolsTest {
    /**
     * Pure ARGB values, so each quadrant's expected colour is exact until a tool changes it.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, WHITE = Color.WHITE;
    /**
     * Set anew by open() before every test; every helper reads the editor's state through it.
     */
    private EditImageActivity activity;

    @Before
    public void open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, WHITE};
        // Quadrant i spans x from i%2*100 and y from i/2*50, giving red (0,0)-(100,50), green
        // (100,0)-(200,50), blue (0,50)-(100,100) and white (100,50)-(200,100).
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        // Saved as PNG so the colours reach the editor unchanged, which the exact quadrant checks
        // depend on.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quadrants.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor takes the picture's path from the file_path extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .setAction("null").putExtra("file_path", file.getAbsolutePath());
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Waits for the decoded bitmap and for a laid-out display rect of positive width, because
        // the tool tests map their touches through getBitmapRect().
        waitFor(() -> activity.currentBitmap != null && activity.mainImage.getBitmapRect().width() > 0);
        // Confirms the full 200 px width loaded, so the pixel coordinates used below address the
        // picture directly.
        assertEquals(200, activity.currentBitmap.getWidth());
    }

    private void waitFor(BooleanSupplier condition) {
        MainLooper.await(condition, 3000, 20);
    }

    /** The main menu's way into a tool: its button when it has one on this API. */
    private void menu(int button) {
        activity.findViewById(button).performClick();
        // Advancing the main looper 100 ms lets the work posted by the click run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The menu's steps for a tool it opens only on older APIs (or not at all): page, onShow, label. */
    private void switchTo(int mode, BaseEditFragment fragment, int label) {
        // Follows the menu's order: page first, then onShow, then the broadcast naming the tool by
        // its label text.
        activity.bottomGallery.setCurrentItem(mode);
        fragment.onShow();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("receiver_btn_click").putExtra("btn_name", activity.getString(label)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Bitmap commit() throws InterruptedException {
        Bitmap before = activity.currentBitmap;
        activity.btnCommit.performClick();
        // The bitmaps are compared by identity, so the wait ends only once the commit has stored a
        // different bitmap object and reset the mode to 0.
        waitFor(() -> activity.editMode == 0 && activity.currentBitmap != before);
        return activity.currentBitmap;
    }


    /**
     * Sends a down, one move at the midpoint and an up on the same row, 10 ms apart, so the view
     * sees a single straight drag from fromX to toX.
     */
    private static void stroke(View view, float fromX, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8, 16), each within 40, and ignores alpha.
     * For example, RED against 0xFFE01010 passes: its red byte 0xE0 is 31 below 0xFF, and its
     * other two bytes are 0x10. On failure the message shows the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 40);
        }
    }

    /**
     * Ranges from 0 to 765: white gives 765, and each pure red, green or blue quadrant gives 255.
     */
    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void cropCutsThePictureToTheChosenFrame() throws Exception {
        switchTo(3, activity.cropFragment, R.string.crop);
        assertEquals(View.VISIBLE, activity.cropPanel.getVisibility());
        activity.cropFragment.getView().findViewById(R.id.crop_1_1).performClick();
        // The 1:1 frame is the middle 100x100; its top-left corner dragged 50 px right keeps it square.
        RectF area = activity.mainImage.getBitmapRect();
        // Picture pixels to screen pixels: the crop panel reads touches in view coordinates, so
        // picture x 50 lands at area.left + 50 * scale.
        float scale = area.width() / 200;
        long time = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 75}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (float[] move : moves) {
            // The y of area.top + 1 puts the touch just inside the frame's top edge, which sits at
            // picture y 0.
            activity.cropPanel.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) move[0], area.left + move[1] * scale, area.top + 1, 0));
        }
        // After the drag the frame covers picture x 100-150 and y 50-100, all inside the white
        // quadrant, so the result is about 50x50 and white near both of its corners.
        Bitmap cropped = commit();
        assertEquals(50, cropped.getWidth(), 2);
        assertEquals(50, cropped.getHeight(), 2);
        assertColor(WHITE, cropped.getPixel(3, 3));
        assertColor(WHITE, cropped.getPixel(46, 46));
        assertEquals(View.GONE, activity.cropPanel.getVisibility());
    }

    @Test
    public void aQuarterTurnSwapsWidthAndHeight() throws Exception {
        // The stored ratio is 3:4 before the turn; the final assertions expect 4:3 after it.
        RatioSize.width = 3;
        RatioSize.height = 4;
        menu(R.id.btn_rotate);
        assertEquals(4, activity.editMode);
        activity.rotateFragment.getView().findViewById(R.id.rotate_right).performClick();
        Bitmap turned = commit();
        // A clockwise quarter turn makes the 200x100 picture 100x200. The blue bottom-left
        // quadrant moves to the top-left and red to the top-right.
        assertEquals(turned.getWidth() * 2, turned.getHeight(), 3);
        assertColor(BLUE, turned.getPixel(3, 3));
        assertColor(RED, turned.getPixel(turned.getWidth() - 4, 3));
        assertEquals(4, RatioSize.width);
        assertEquals(3, RatioSize.height);
    }

    @Test
    public void committedTextIsDrawnIntoTheSavedPicture() throws Exception {
        switchTo(5, activity.addTextFragment, R.string.text);
        activity.textStickerPanel.currentTextPiece.editText.setText("HELLO");
        // Here commit only leaves the text mode: the text stays a child view of the sticker panel
        // until applyCurrentMode draws it into currentBitmap.
        activity.btnCommit.performClick();
        assertEquals(0, activity.editMode);
        assertEquals(1, activity.textStickerPanel.getChildCount());
        EditImageActivity.applyCurrentMode(activity);
        Bitmap saved = activity.currentBitmap;
        // Counts pixels brighter than 600 in rows 0-47, clear of the white quadrant that starts at
        // y 50. Red and green each sum to only 255, so only drawn text can pass the threshold.
        int white = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight() / 2 - 2; y++) {
                white += brightness(saved.getPixel(x, y)) > 600 ? 1 : 0;
            }
        }
        assertTrue(white > 20);
    }

    @Test
    public void tappedFontIsDownloadedAndSelected() throws Exception {
        byte[] font = "font".getBytes();
        HttpsServer server = LocalServer.https();
        // Serves four bytes at the font's path; the download only has to succeed.
        server.createContext("/edit/fonts/serif.ttf", exchange -> {
            exchange.sendResponseHeaders(200, font.length);
            exchange.getResponseBody().write(font);
            exchange.close();
        });
        server.start();
        try {
            switchTo(5, activity.addTextFragment, R.string.text);
            RecyclerView list = activity.addTextFragment.getView().findViewById(R.id.font_list);
            // RecyclerView creates view holders only during layout, so the list is measured and
            // laid out by hand at 1080x200 before findViewHolderForAdapterPosition is called.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 200);
            FontListAdapter.FontViewHolder row = (FontListAdapter.FontViewHolder) list.findViewHolderForAdapterPosition(1);
            // The font at position 1 starts undownloaded, so its download icon shows.
            assertEquals(View.VISIBLE, row.downloadIcon.getVisibility());
            row.itemView.performClick();
            FontListAdapter adapter = (FontListAdapter) list.getAdapter();
            // Waits for the adapter to select row 1. It then checks that the font counts as
            // downloaded and that the icon is hidden.
            waitFor(() -> adapter.selectedPosition == 1);
            assertTrue(FontConfig.isFontDownloaded(activity, 1));
            assertEquals(View.GONE, row.downloadIcon.getVisibility());
        } finally {
            // Inside finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void committedTagIsMergedIntoTheSavedPicture() throws Exception {
        switchTo(7, activity.addTagFragment, R.string.tag);
        activity.addTagFragment.getView().findViewById(R.id.add_tag).performClick();
        activity.btnCommit.performClick();
        assertEquals(0, activity.editMode);
        // The commit leaves the added tag as a child of the tag panel until applyCurrentMode
        // merges it.
        assertEquals(1, activity.tagStickerPanel.getChildCount());
        Bitmap before = activity.currentBitmap;
        EditImageActivity.applyCurrentMode(activity);
        waitFor(() -> activity.currentBitmap != before);
        // Counts pixels along row y 50, across the full width, that differ from the same row
        // before the merge. More than 20 means the tag was drawn over that row.
        int changed = 0;
        for (int x = 0; x < 200; x++) {
            changed += activity.currentBitmap.getPixel(x, 50) != before.getPixel(x, 50) ? 1 : 0;
        }
        assertTrue(changed > 20);
    }

    @Test
    public void frameIsDrawnAroundThePicture() throws Exception {
        menu(R.id.btn_shape);
        assertEquals(8, activity.editMode);
        Bitmap framed = commit();
        // The frame keeps the 200 px width. White shows near the corners, while points deep in the
        // red and blue quadrants keep their colours.
        assertEquals(200, framed.getWidth());
        assertColor(WHITE, framed.getPixel(1, 1));
        assertColor(WHITE, framed.getPixel(1, 98));
        assertColor(RED, framed.getPixel(50, 25));
        assertColor(BLUE, framed.getPixel(50, 75));
    }

    @Test
    public void doodleStrokeIsPaintedIn() throws Exception {
        switchTo(6, activity.doodleFragment, R.string.doodle);
        RectF area = activity.doodleView.imageRect;
        // Fractions of imageRect place the drag at picture x 120 to 180 (0.6 and 0.9 of 200) on
        // row 75 (0.75 of 100). It crosses (150,75) in the white quadrant and leaves row 95
        // untouched.
        stroke(activity.doodleView, area.left + area.width() * 0.6f, area.left + area.width() * 0.9f, area.top + area.height() * 0.75f);
        Bitmap painted = commit();
        assertColor(RED, painted.getPixel(150, 75));
        assertColor(WHITE, painted.getPixel(150, 95));
    }

    @Test
    public void saturationZeroGivesGrey() throws Exception {
        switchTo(9, activity.colorMatrixFragment, R.string.adjust);
        activity.colorMatrixFragment.getView().findViewById(R.id.adjust_saturation).performClick();
        activity.adjustSeekbar.setProgress(0);
        // Holding compare shows the picture as it was over the grey panel.
        long time = SystemClock.uptimeMillis();
        activity.compareBtn.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The work space is drawn into an offscreen bitmap to read what shows while compare is
        // held. A point 10 px inside the picture's top-left corner must still be the original red.
        Bitmap screen = Bitmap.createBitmap(activity.workSpace.getWidth(), activity.workSpace.getHeight(), Bitmap.Config.ARGB_8888);
        activity.workSpace.draw(new Canvas(screen));
        RectF area = activity.mainImage.getBitmapRect();
        assertColor(RED, screen.getPixel((int) area.left + 10, (int) area.top + 10));
        activity.compareBtn.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Bitmap grey = commit();
        // Samples the red, green and blue quadrants; in each sample all three channels must lie
        // within 2 of each other.
        for (int pixel : new int[]{grey.getPixel(5, 5), grey.getPixel(150, 5), grey.getPixel(5, 75)}) {
            assertEquals(Color.red(pixel), Color.green(pixel), 2);
            assertEquals(Color.green(pixel), Color.blue(pixel), 2);
        }
    }

    @Test
    public void tiltShiftBlursOutsideTheBand() throws Exception {
        switchTo(10, activity.tiltShiftFragment, R.string.tilt_shift);
        // At the tool's starting band, row 50 stays sharp: pixels 2-3 px either side of the
        // blue/white edge at x 100 keep their colours. On row 3, pixels 1-2 px from the red/green
        // edge are mixed, so that row lies outside the band.
        Bitmap shifted = commit();
        assertColor(BLUE, shifted.getPixel(97, 50));
        assertColor(WHITE, shifted.getPixel(102, 50));
        assertNotEquals(RED, shifted.getPixel(98, 3));
        assertNotEquals(GREEN, shifted.getPixel(101, 3));
    }

    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        menu(R.id.btn_vignette);
        assertEquals(11, activity.editMode);
        Bitmap darkened = commit();
        // The bottom-right corner's blue byte, 255 in white, must fall below 200, while (105,55)
        // near the centre stays white.
        assertTrue(Color.blue(darkened.getPixel(199, 99)) < 200);
        assertColor(WHITE, darkened.getPixel(105, 55));
        // Committed while the centre is held: the guide is hidden first and the picture taken 50 ms later.
        menu(R.id.btn_vignette);
        RectF area = activity.vignettePanel.imageRect;
        long time = SystemClock.uptimeMillis();
        activity.vignettePanel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        // An alpha above 0 shows the guide is drawn while the centre is held.
        assertTrue(activity.vignettePanel.getPaintAlpha() > 0);
        Bitmap again = commit();
        // The second vignette works on the already darkened picture, so the corner must end darker
        // than after the first.
        assertTrue(Color.blue(again.getPixel(199, 99)) < Color.blue(darkened.getPixel(199, 99)));
    }

    @Test
    public void borderSurroundsThePicture() throws Exception {
        menu(R.id.btn_border);
        assertEquals(13, activity.editMode);
        Bitmap bordered = commit();
        // The border is equal on all sides, so the width is 200 + 2 * border: a 240 px result
        // means a 20 px border and a height of 140.
        int border = (bordered.getWidth() - 200) / 2;
        assertTrue(border > 0);
        assertEquals(100 + 2 * border, bordered.getHeight());
        assertColor(WHITE, bordered.getPixel(1, 1));
        // Just inside the border lies the red top-left quadrant.
        assertColor(RED, bordered.getPixel(border + 2, border + 2));
    }

    @Test
    public void mirrorHalvesAreMirrorImages() throws Exception {
        menu(R.id.btn_mirror);
        assertEquals(14, activity.editMode);
        Bitmap mirrored = commit();
        int width = mirrored.getWidth();
        // For a 400 px wide result the height is 200, the sampled row is 50, and columns 3 and 100
        // are compared with columns 396 and 299.
        assertEquals(width / 2, mirrored.getHeight(), 2);
        for (int x : new int[]{3, width / 4}) {
            assertEquals(mirrored.getPixel(x, width / 8), mirrored.getPixel(width - 1 - x, width / 8));
        }
        // Red at the top right and blue at the bottom right are the left quadrants' colours
        // reflected.
        assertColor(RED, mirrored.getPixel(width - 4, 3));
        assertColor(BLUE, mirrored.getPixel(width - 4, mirrored.getHeight() - 4));
    }

    @Test
    public void flareBrightens() throws Exception {
        menu(R.id.btn_flare);
        assertEquals(15, activity.editMode);
        Bitmap before = activity.currentBitmap;
        Bitmap lit = commit();
        // (60,30) lies in the red quadrant, whose sum of 255 must rise by more than 100. The white
        // point (150,75) may not darken.
        assertTrue(brightness(lit.getPixel(60, 30)) > brightness(before.getPixel(60, 30)) + 100);
        assertTrue(brightness(lit.getPixel(150, 75)) >= brightness(before.getPixel(150, 75)));
    }

    @Test
    public void leavingWithoutCommitKeepsThePicture() throws Exception {
        Bitmap picture = activity.currentBitmap;
        menu(R.id.btn_rotate);
        activity.rotateFragment.getView().findViewById(R.id.rotate_right).performClick();
        // Each tool is left with back right after a change a commit would have kept: a turn, a
        // stroke, an opened text tool and an added tag.
        activity.onBackPressed();
        switchTo(6, activity.doodleFragment, R.string.doodle);
        RectF area = activity.doodleView.imageRect;
        stroke(activity.doodleView, area.left + 10, area.right - 10, area.centerY());
        activity.onBackPressed();
        switchTo(5, activity.addTextFragment, R.string.text);
        activity.onBackPressed();
        switchTo(7, activity.addTagFragment, R.string.tag);
        activity.addTagFragment.getView().findViewById(R.id.add_tag).performClick();
        activity.onBackPressed();
        // Runs everything the back presses posted before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.editMode);
        // Identity check: no tool may have swapped in another bitmap.
        assertSame(picture, activity.currentBitmap);
        assertEquals(0, activity.textStickerPanel.getChildCount());
        assertEquals(0, activity.tagStickerPanel.getChildCount());
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
    }
}
