/*
 * Tests the doodle screen on a 200 by 100 grey picture, handed over through the static
 * MappingActivity.sharedBitmap before the activity is built. Native graphics mode makes the
 * drawing real, so the checks read actual pixels of the paint view's result bitmap. Strokes are
 * synthetic touch sequences across the middle of the view, and each toolbar click idles the main
 * looper. The tests check pixels, the saved path preference, toasts, local broadcasts and whether
 * the activity finishes.
 */
package com.example.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappingActivityTest {
    private MappingActivity activity;

    @Before
    public void start() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        MappingActivity.sharedBitmap = picture;
        activity = Robolectric.buildActivity(MappingActivity.class).setup().get();
    }

    /** Drags a finger across the middle of the canvas. */
    private void stroke() {
        MyView view = activity.paintView;
        // The stroke runs along the view's middle from 30% to 70% of its width, so it crosses the
        // picture's centre. All three events share one timestamp.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.3f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() * 0.7f, y, 0));
    }

    private int centre() {
        // (100, 50) is the centre of the 200 by 100 picture.
        return activity.paintView.getResultBitmap().getPixel(100, 50);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted, including queued local
        // broadcasts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void redStrokeUndoRedoAndEraser() {
        // The first idle lets the colour list lay out its rows so that row 4 can be found.
        ShadowLooper.idleMainLooper();
        // Row 4 of the colour list is expected to paint red.
        activity.colorRecycler.findViewHolderForAdapterPosition(4).itemView.performClick();
        click(R.id.P1Btn);
        stroke();
        assertEquals(Color.RED, centre());
        // A pixel 5 from the top stays grey, so the stroke is a narrow band and not a fill.
        assertEquals(Color.GRAY, activity.paintView.getResultBitmap().getPixel(100, 5));

        click(R.id.IvUndo);
        assertEquals(Color.GRAY, centre());
        click(R.id.IvRedo);
        assertEquals(Color.RED, centre());

        click(R.id.IvEraser);
        stroke();
        // The eraser brings back the grey picture underneath rather than clearing to transparent.
        assertEquals(Color.GRAY, centre());
    }

    @Test
    public void confirmSavesDoodleOfPictureSize() throws Exception {
        stroke();
        click(R.id.ic_confirm);
        // The save completes after the click returns, so the test waits for the path preference to
        // appear.
        MainLooper.await(() -> PreferenceManager.getDefaultSharedPreferences(activity).contains("doodle_result_file_path"), 5000, 0);
        String path = PreferenceManager.getDefaultSharedPreferences(activity).getString("doodle_result_file_path", null);
        assertEquals(new File(activity.getFilesDir(), "doodle.jpg").getAbsolutePath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image keeps the picture's 200 by 100 size, not the view's size.
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        MainLooper.await(activity::isFinishing, 5000, 0);
    }

    @Test
    public void confirmThatCannotWriteStaysOpenAndSaysSo() throws Exception {
        // A folder where the result file goes: the write fails.
        assertTrue(new File(activity.getFilesDir(), "doodle.jpg").mkdirs());
        List<String> finished = listen("finish_doodle_view");
        stroke();
        click(R.id.ic_confirm);
        // Waits for a toast, which arrives only after the write fails.
        MainLooper.await(() -> ShadowToast.getLatestToast() != null, 5000, 10);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No finish broadcast is sent when saving fails.
        assertTrue(finished.isEmpty());
    }

    private List<String> listen(String action) {
        final List<String> received = new ArrayList<>();
        // Records each matching action in arrival order, and the receiver stays registered for the
        // whole test. LocalBroadcastManager posts deliveries to the main looper, so they arrive
        // during the next idle.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void premiumBrushUnpaidAsksForPrimeInsteadOfSaving() {
        List<String> prime = listen("show_prime_view");
        // P6 is expected to be a premium brush. In this setup, confirm sends show_prime_view once
        // instead of saving.
        click(R.id.P6Btn);
        stroke();
        click(R.id.ic_confirm);
        assertEquals(1, prime.size());
        assertFalse(activity.isFinishing());
        // The result file is not written.
        assertFalse(new File(activity.getFilesDir(), "doodle.jpg").exists());
    }

    @Test
    public void closeSendsFinishDoodleView() {
        List<String> received = listen("finish_doodle_view");
        click(R.id.ic_close);
        // Closing sends exactly one finish_doodle_view broadcast and finishes the activity.
        assertEquals(1, received.size());
        assertTrue(activity.isFinishing());
    }
}
