/*
 * Checks the two on-screen timers that follow real elapsed time: the self-timer countdown label
 * and the recording clock. The @Before method builds a fresh activity for each test. Tests mix
 * ShadowLooper advances, which run posted tasks on the test clock, with Thread.sleep, since the
 * labels change with real time and advancing the looper alone would not move them.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.camera.util.AppCheckUtils;

import testsupport.Cameras;

/** What the camera screen shows as time passes: the self-timer and the recording time. */
@RunWith(RobolectricTestRunner.class)
public class CameraTimingTest {
    private CameraMainActivity activity;

    @Before
    public void start() {
        AppCheckUtils.isUsable(View.NO_ID);
        Cameras.addRearAndFront();
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        // A zero advance runs only what is already due, like an idle.
        later(0);
    }

    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void selfTimerLabelCountsDownEachSecond() throws InterruptedException {
        // Opens the more menu, picks position 3, the 3 s timer, and closes the menu before
        // pressing the shutter.
        view(R.id.ib_more).performClick();
        later(100);
        ((RecyclerView) view(R.id.more_list)).findViewHolderForAdapterPosition(3).itemView.performClick();
        view(R.id.ib_more).performClick();
        view(R.id.tpb).performClick();
        TextView label = (TextView) view(R.id.take_photo_count);
        List<String> shown = new ArrayList<>();
        // A 10-second real-time limit ends the loop if the label never hides.
        long end = System.currentTimeMillis() + 10000;
        // The timer runs on real time: the labels shown until it hides, each once.
        while (label.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            // Only text that differs from the last entry is added, so each label appears once
            // however many polls see it.
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(label.getText().toString())) {
                shown.add(label.getText().toString());
            }
            // Each poll runs 50 ms of posted tasks, then sleeps 10 ms of real time.
            later(50);
            Thread.sleep(10);
        }
        // Exactly 3, 2, 1 in order: no second skipped and no 0 shown.
        assertEquals(Arrays.asList("3", "2", "1"), shown);
    }

    /** Recorded time on real time (1.5 s), less a 1.5 s pause; a new recording starts at 00:00. */
    @Test
    public void videoTimeShowsTheTimeRecordedLessThePauses() throws InterruptedException {
        view(R.id.video).performClick();
        later(1000);
        TextView time = (TextView) view(R.id.tv_video_time);
        view(R.id.tpb).performClick();
        assertTrue(activity.isRecording);
        // The clock reads 00:00 straight after the start.
        assertEquals("00:00", time.getText().toString());
        // 1.5 s of real time, then a second of looper time to run the refresh, must show 00:01.
        Thread.sleep(1500);
        later(1000);
        assertEquals("00:01", time.getText().toString());
        // While recording, the thumbnail view pauses on the first click and resumes on the second.
        activity.thumbnailView.performClick();
        Thread.sleep(1500);
        activity.thumbnailView.performClick();
        later(1000);
        // The 1.5 s spent paused must not count, so the clock still shows 00:01.
        assertEquals("00:01", time.getText().toString());
        // Stopping and starting again must reset the clock to 00:00.
        view(R.id.tpb).performClick();
        later(1000);
        view(R.id.tpb).performClick();
        assertTrue(activity.isRecording);
        assertEquals("00:00", time.getText().toString());
    }
}
