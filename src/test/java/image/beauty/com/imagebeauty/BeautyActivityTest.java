/*
 * Drives the makeup screen's decor tools under Robolectric with native graphics. Each test starts
 * from a 300x200 light-grey JPEG in a temporary folder, passed as the file_path extra. open clicks
 * a decor-type button and pick clicks a row of the decor list. Both idle the main looper for 100
 * ms so posted loading and layout run, and open returns the fragment's adapter as it stands after
 * that. Tests check list sizes against the assets, where a picked decor lands, the opacity bar,
 * going back, and removing a sticker by tapping its corner.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import image.beauty.com.imagebeauty.adapter.BeautyDecorAdapter;
import image.beauty.com.imagebeauty.view.BeautyStickerView;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {
    /**
     * Matched by index with the expected counts in eachTypeListsItsDecor.
     */
    private static final int[] TYPE_BUTTONS = {R.id.decor_type_4, R.id.decor_type_5, R.id.decor_type_6,
            R.id.decor_type_7, R.id.decor_type_8};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BeautyActivity activity;

    @Before
    public void start() throws Exception {
        // TemporaryFolder deletes this file after each test.
        File picture = folder.newFile("face.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("file_path", picture.getPath());
        activity = Robolectric.buildActivity(BeautyActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Moves the test clock 100 ms forward and runs every main-looper task due by then.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private BeautyDecorAdapter open(int button) {
        activity.findViewById(button).performClick();
        idle();
        return activity.decorFragment.adapter;
    }

    private void pick(int position) {
        activity.decorFragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void eachTypeListsItsDecor() throws Exception {
        int[] counts = {12, 12, 22, 18, 14};
        for (int i = 0; i < TYPE_BUTTONS.length; i++) {
            BeautyDecorAdapter adapter = open(TYPE_BUTTONS[i]);
            assertEquals(counts[i], adapter.getItemCount());
            // Opening each listed path throws IOException if the asset is missing, which fails the
            // test.
            for (String path : adapter.decorPaths) {
                activity.getAssets().open(path).close();
            }
        }
        // Lashes put their 17th and 18th decor first.
        assertEquals(BeautyDecorAdapter.DECOR_DIRS[5] + "/decor_17.png", open(R.id.decor_type_6).decorPaths.get(0));
        assertEquals(View.VISIBLE, activity.decorMenuLayout.getVisibility());
        assertEquals(View.GONE, activity.mainMenuLayout.getVisibility());
    }

    @Test
    public void pickPlacesDecorWithoutLandmarksAndOpacityBarSetsAlpha() {
        open(R.id.decor_type_8);
        pick(0);
        BeautyStickerView view = activity.stickerView;
        // One pick gives three stickers. The first two are centred at one and two thirds of the
        // picture's width at its vertical middle, within 1 px; for a picture rect from 0 to 300
        // wide, that is x 100 and 200.
        assertEquals(3, view.getStickerCount());
        RectF picture = view.getPictureRect();
        RectF left = view.firstSticker.getMappedBounds();
        RectF right = view.secondSticker.getMappedBounds();
        assertEquals(picture.left + picture.width() / 3, left.centerX(), 1);
        assertEquals(picture.left + picture.width() * 2 / 3, right.centerX(), 1);
        assertEquals(picture.centerY(), left.centerY(), 1);
        assertEquals(3, activity.decorFragment.adapter.stickerCounts[0]);
        assertEquals(View.VISIBLE, activity.decorSeekLayout.getVisibility());

        // Calls the bar's listener directly with progress 50 from the user; 255 * 50 / 100 in
        // integer arithmetic gives the expected alpha of 127.
        shadowOf(activity.decorSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.decorSeekBar, 50, true);
        assertEquals(127, ((DrawableSticker) view.getStickers().get(1)).drawable.getAlpha());
        assertEquals("50", activity.decorValueText.getText().toString());
    }

    @Test
    public void panelLoadsAgainAfterBack() {
        open(R.id.decor_type_4);
        // Back leaves the decor panel and shows the main menu again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.mainMenuLayout.getVisibility());
        // Opening another type after back must load its list anew, 12 items here.
        BeautyDecorAdapter adapter = open(R.id.decor_type_5);
        assertEquals(12, adapter.getItemCount());
        pick(1);
        assertEquals(3, activity.stickerView.getStickerCount());
    }

    @Test
    public void deleteIconRemovesSelectedSticker() {
        open(R.id.decor_type_7);
        pick(2);
        BeautyStickerView view = activity.stickerView;
        // corners[0] and corners[1] are the x and y of the selected sticker's first corner.
        float[] corners = view.handlingSticker.getCorners();
        long t = SystemClock.uptimeMillis();
        // Down and up at one point with one timestamp make a tap, which drops the sticker count
        // from 3 to 2 and the count kept for row 2 to 2.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, corners[0], corners[1], 0));
        assertEquals(2, view.getStickerCount());
        assertEquals(2, activity.decorFragment.adapter.stickerCounts[2]);
    }
}
