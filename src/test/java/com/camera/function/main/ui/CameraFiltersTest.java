/*
 * Robolectric tests that drive the camera screen's filter list, compare button, favourites, random
 * pick, lookup-image filters, vignette, colour temperature and beauty tabs, with native graphics
 * so bitmaps hold real pixels. Before each test, newProcess() registers one rear camera and clears
 * the static favourite state and the database singleton; start() then builds CameraMainActivity
 * and drains the main looper. shoot() taps the shutter, waits until capture ends and decodes the
 * file the renderer wrote. Pixel checks sample either the centre (32, 24) or the corner (0, 0) of
 * that decoded picture.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.filter.thumb.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.camera.db.FilterDbManager;

import testsupport.MainLooper;

/**
 * Filters, beauty, colour temperature and vignette on the camera screen, unpaid. The camera hands
 * back a 64x48 picture of one colour (PICTURE) so the saved picture shows what was applied.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFiltersTest.PictureCamera.class)
public class CameraFiltersTest {
    /**
     * Worked through an inverting filter, this colour becomes (255-200, 255-120, 255-40) = (55,
     * 135, 215), which is what the lookup test expects.
     */
    static final int PICTURE = Color.rgb(200, 120, 40);

    /**
     * Replaces only Camera.takePicture, so preview and parameters still come from Robolectric's
     * ShadowCamera.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // 64x48 keeps the test fast, and its centre pixel is (32, 24).
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(PICTURE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG loss small, so the colour checks can use tight
            // tolerances.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The JPEG callback runs at once on the caller's thread, and the shutter and raw
            // callbacks are never called.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * Kept so that a test can pause, stop and destroy the screen before starting a new one.
     */
    private ActivityController<CameraMainActivity> screen;
    private CameraMainActivity activity;

    @Before
    public void newProcess() {
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back camera with sensor orientation 90 is enough for the screen to open camera 0.
        rear.orientation = 90;
        ShadowCamera.addCameraInfo(0, rear);
        // A new process: no favourites in memory, no open database.
        FilterAdapter.favoriteNames.clear();
        FilterAdapter.favoriteTypes.clear();
        FilterAdapter.favoriteCount = 0;
        FilterAdapter.favoriteTotal = 0;
        // With the singleton gone, the next start opens the database again, so favourites must
        // come back from disk and not from memory.
        ReflectionHelpers.setStaticField(FilterDbManager.class, "instance", null);
    }

    private void start() {
        screen = Robolectric.buildActivity(CameraMainActivity.class).setup();
        activity = screen.get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String message() {
        return ((TextView) view(R.id.show_message)).getText().toString();
    }

    /** The filter list's item at position, brought on screen. */
    private View item(int position) {
        RecyclerView list = activity.filterRecycler;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and the looper drained first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Bitmap shoot() throws Exception {
        view(R.id.tpb).performClick();
        // The capture runs 120 ms after the tap; a worker thread saves and ends it.
        MainLooper.await(() -> !activity.isCapturing, 4000, 10);
        // The renderer's output file holds the last saved picture, so each call returns the newest
        // shot.
        byte[] jpeg = Files.readAllBytes(activity.glRender.outputFile.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static int luma(int c) {
        // A plain average of the three channels, enough to compare how light two pixels are.
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    @Test
    public void pickReachesTheRendererAndTheLabelAfterTheRateStep() {
        start();
        view(R.id.ib_filter).performClick();
        // The very first tap on the filter button is expected to show a dialog and clear the
        // first-open preference.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_filter", true));
        // The first pick only starts the rate-dialog clock; the next one applies.
        item(12).performClick();
        // Position 12 is the Skin Whiten row, as the next assertions show.
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        item(12).performClick();
        assertEquals(FilterType.SKIN_WHITEN, activity.glRender.filterType);
        assertEquals("Skin Whiten", message());
        assertTrue(activity.isFilterActive);
        // Holding compare shows the unfiltered preview until the finger lifts; reset drops the filter.
        view(R.id.filter_exit).performClick();
        View compare = view(R.id.ib_compare);
        assertTrue(compare.isShown());
        // Compare reacts to raw touch events and not to clicks, so DOWN and UP are sent by hand.
        long now = android.os.SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(FilterType.SKIN_WHITEN, activity.glRender.filterType);
        view(R.id.ib_filter).performClick();
        // Reopens the panel, because its delete button resets the filter.
        view(R.id.filter_delete).performClick();
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertFalse(activity.isFilterActive);
    }

    @Test
    public void cancelledComparePressBringsTheFilterBack() {
        start();
        // Repeats the pick sequence from the test above, so the filter is active before compare is
        // pressed.
        view(R.id.ib_filter).performClick();
        item(12).performClick();
        item(12).performClick();
        view(R.id.filter_exit).performClick();
        View compare = view(R.id.ib_compare);
        long now = android.os.SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        // A parent that takes over the gesture sends CANCEL instead of UP.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(FilterType.SKIN_WHITEN, activity.glRender.filterType);
    }

    @Test
    public void premiumPickUnpaidSendsThePrimeViewAndKeepsTheFilter() {
        start();
        final boolean[] sent = {false};
        // A local receiver stands in for whatever listens for the prime view, so the test only
        // checks that the broadcast was sent.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = true;
            }
        }, new IntentFilter("show_prime_view"));
        view(R.id.ib_filter).performClick();
        item(2).performClick();
        idle();
        assertTrue(sent[0]);
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertFalse(activity.isFilterActive);
    }

    @Test
    public void favouriteSurvivesReopeningTheScreenAndGoesAgain() {
        start();
        view(R.id.ib_filter).performClick();
        // A long press marks a favourite, and favourites are placed from position 2 onwards.
        item(12).performLongClick();
        idle();
        assertEquals(FilterType.SKIN_WHITEN, activity.filterAdapter.items.get(2));
        // The rows on screen move one place on: the pressed row now shows the filter that stood before it.
        assertEquals(FilterHelper.getDisplayName(activity.filterAdapter.items.get(12)),
                ((TextView) item(12).findViewById(R.id.filter_name)).getText().toString());
        // Tearing the screen down and clearing static state mimics a process restart, so the
        // favourite must be reloaded from the database.
        screen.pause().stop().destroy();
        newProcess();
        start();
        assertEquals(FilterType.SKIN_WHITEN, activity.filterAdapter.items.get(2));
        // The favourite's display name goes back into the static favourite list on load.
        assertTrue(FilterAdapter.favoriteNames.contains("Skin Whiten"));
        view(R.id.ib_filter).performClick();
        // A long press on the favourite row at position 2 removes it.
        item(2).performLongClick();
        idle();
        screen.pause().stop().destroy();
        newProcess();
        start();
        // With no favourites left, position 2 shows the filter in enum slot 2 again.
        assertEquals(FilterType.values()[2], activity.filterAdapter.items.get(2));
        assertTrue(FilterAdapter.favoriteNames.isEmpty());
    }

    @Test
    public void randomFilterIsNeverTheStoreOrOriginal() {
        start();
        for (int i = 0; i < 300; i++) {
            ((TextView) view(R.id.show_message)).setText("");
            view(R.id.ib_random_filter).performClick();
            // 300 taps give a random pick many chances to hit one of the two excluded entries.
            assertNotEquals("Store", message());
            assertNotEquals("Original", message());
        }
        assertNotEquals(FilterType.NONE, activity.glRender.filterType);
    }

    @Test
    public void lookUpFilterColoursTheSavedPicture() throws Exception {
        // An inverting lookup image for the first downloadable filter.
        int[] lut = new int[512 * 512];
        // The lookup image is 512x512 and holds 64 tiles of 64x64, 8 per row. Blue picks the tile
        // (row b/8, column b%8), green the row inside it and red the column. For example, b=10
        // lands in tile row 1, column 2. Each entry stores the inverse of its own input colour.
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    lut[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] = Color.rgb(255 - r * 255 / 63, 255 - g * 255 / 63, 255 - b * 255 / 63);
                }
            }
        }
        start();
        // getExtraFilter(0) gives the path where the first downloadable filter's lookup image is
        // looked for, so the file written here is the one the renderer loads.
        File png = new File(activity.filterAdapter.getExtraFilter(0));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(lut, 512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the rate-dialog step turned off, the first pick applies at once, unlike the two-tap
        // sequence in the first test.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
        view(R.id.ib_filter).performClick();
        // Position 95 is the first downloadable filter, OUTSIDE_R1.
        item(95).performClick();
        assertEquals(FilterType.OUTSIDE_R1, activity.glRender.filterType);
        int c = shoot().getPixel(32, 24);
        // Inverted PICTURE: 55, 135, 215. The tolerance of 12 absorbs the 64-level lookup steps
        // and the JPEG loss.
        assertEquals(55, Color.red(c), 12);
        assertEquals(135, Color.green(c), 12);
        assertEquals(215, Color.blue(c), 12);
    }

    @Test
    public void downloadedFilterShowsItsThumbnailAndColoursThePictureInTurkish() throws Exception {
        Locale given = Locale.getDefault();
        // In a Turkish locale, 'i' and 'I' case-map to dotted and dotless forms, so file names
        // built with locale-sensitive case changes would miss these lowercase files.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            start();
            // The first downloadable filter's thumbnail and a one-colour lookup image, named as the packs name them.
            Bitmap blue = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            blue.eraseColor(Color.BLUE);
            // The same blue bitmap serves as thumbnail and lookup image; as a lookup image it maps
            // every input colour to blue.
            for (String name : new String[]{"thumbs/outside_r1.jpg", "filters/outside_r1.png"}) {
                File file = new File(activity.getFilesDir(), name);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    blue.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
            view(R.id.ib_filter).performClick();
            View row = item(95);
            // The thumbnail read from files/thumbs must reach the row's image view.
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.filter_thumb)).getDrawable()).getBitmap());
            row.performClick();
            int c = shoot().getPixel(32, 24);
            // Every input maps to blue, so the orange picture comes out nearly pure blue.
            assertTrue(Color.blue(c) > 230 && Color.red(c) < 25);
        } finally {
            // Restoring the default locale keeps later tests in this JVM from running under
            // Turkish rules.
            Locale.setDefault(given);
        }
    }

    @Test
    public void vignetteBarSetsHowDarkTheSavedCornersGet() throws Exception {
        start();
        view(R.id.ib_more).performClick();
        idle();
        ((RecyclerView) view(R.id.more_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        view(R.id.ib_more).performClick();
        long now = android.os.SystemClock.uptimeMillis();
        View preview = view(R.id.preview);
        // A tap on the preview is what brings up the effect bar once the grid is closed.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 150, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 150, 0));
        SeekBar bar = activity.effectSeekBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(0);
        Bitmap light = shoot();
        bar.setProgress(9);
        Bitmap dark = shoot();
        // The vignette leaves the centre unchanged within 6 luma steps and darkens the corner by
        // more than 40 at progress 9.
        assertEquals(luma(light.getPixel(32, 24)), luma(dark.getPixel(32, 24)), 6);
        assertTrue(luma(light.getPixel(0, 0)) - luma(dark.getPixel(0, 0)) > 40);
    }

    @Test
    public void colourTemperatureWritesItsPrefAndWarmsTheSavedPicture() throws Exception {
        start();
        // Switches to the foodie tab and waits 1000 ms so the mode change finishes before the
        // temperature button is used.
        view(R.id.foodie).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view(R.id.ib_color_temperature).performClick();
        SeekBar bar = (SeekBar) view(R.id.sb_color_temperature);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(100);
        // 50 is the default the screen would read, so 100 proves the bar wrote the preference.
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_color_temperature_value", 50));
        // Progress 100 is expected to set the renderer's temperature to 0.6.
        assertEquals(0.6f, activity.glRender.temperatureFilter.temperature, 0.001f);
        int c = shoot().getPixel(32, 24);
        // A warm shift lifts red and cuts blue in the orange test picture.
        assertTrue(Color.red(c) > 240);
        assertTrue(Color.blue(c) < 25);
    }

    @Test
    public void eachBeautyTabSelectsItsPage() {
        start();
        // The button ignores a tap within 0.5 s of the last one (the clock starts at 0).
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view(R.id.ib_beauty).performClick();
        assertEquals(View.VISIBLE, view(R.id.beauty_layout).getVisibility());
        int[] tabs = {R.id.beauty_tab_tone, R.id.beauty_tab_facelift, R.id.beauty_tab_eyes, R.id.beauty_tab_skin};
        // pages[i] is the pager page tab i should show; the skin tab comes last and maps to page
        // 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            view(tabs[i]).performClick();
            assertEquals(pages[i], activity.beautyPager.getCurrentItem());
            // The selected tab's text is expected to turn the accent colour.
            assertEquals(activity.getResources().getColor(R.color.hw_accent_color), ((TextView) view(tabs[i])).getCurrentTextColor());
        }
        // After the last tap on the skin tab, only the skin flag is set.
        assertTrue(activity.beautySelected && !activity.toneSelected && !activity.faceliftSelected && !activity.bigEyesSelected);
    }

    @Test
    public void compareBringsBackTheChosenBeautyLevel() {
        start();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view(R.id.ib_beauty).performClick();
        // Page 0 of the beauty pager is the skin level bar.
        SeekBar bar = (SeekBar) activity.beautyPager.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            // Key presses move the bar the way a user would and fire its change listener.
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(3, activity.glRender.beautyLevel);
        View compare = view(R.id.ib_compare);
        long now = android.os.SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While compare is held, beauty drops to 0; on release the chosen level 3 comes back.
        assertEquals(0, activity.glRender.beautyLevel);
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(3, activity.glRender.beautyLevel);
    }
}
