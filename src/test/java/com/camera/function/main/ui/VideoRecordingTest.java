/*
 * Records video from the camera screen with Robolectric's camera supplying the preview and a
 * shadow codec standing in for the encoder. The before step fakes a rear camera with set picture
 * and preview sizes plus an accelerometer, and then builds the activity. Each test switches to a
 * video mode and waits on the main looper, registers an encoder sized to the current preview, and
 * then feeds NV21 frames by calling the preview callback directly. The tests check pausing, the
 * chosen video size, the faster speed's timestamps and the short-video cut-off.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.camera.one.hw.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.camera.record.VideoEncoder;
import app.camera.util.AppCheckUtils;

/**
 * Recording from the camera screen: Robolectric's camera gives the frames, ShadowMediaCodec (a
 * pass-through "encoder") and ShadowMediaMuxer (writes the samples) play the device's codec.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {
    private CameraMainActivity activity;

    @Before
    public void camera() {
        AppCheckUtils.isUsable(View.NO_ID);
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A rear sensor mounted at 90 degrees, as phone cameras usually are.
        rear.orientation = 90;
        ShadowCamera.addCameraInfo(0, rear);
        // a camera that can take 4K pictures (the first open probes it) and previews 16:9 or 4:3
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("picture-size-values", "3840x2160,1600x1200");
        p.set("preview-size-values", "1280x720,640x480");
        camera.setParameters(p);
        camera.release();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The screen reads orientation from an accelerometer, so one is registered before the
        // activity is built.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        // Runs the posts queued during setup with no clock advance.
        later(0);
    }

    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, which is how
        // delayed UI steps such as mode switches complete.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** One NV21 frame of the preview size, with the encoder registered for that size. */
    private byte[] frameWithEncoder() {
        // Must be called after the mode switch, because the size depends on the preview chosen.
        // NV21 needs width times height times 3/2 bytes, for example 1280 by 720 gives 1,382,400.
        // The registered codec copies each input unchanged to its output.
        int size = activity.cameraController.controller.previewWidth * activity.cameraController.controller.previewHeight * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        return new byte[size];
    }

    private void frame(byte[] data) {
        // Calls the preview callback directly, as the camera would with each frame.
        activity.cameraController.controller.onPreviewFrame(data, activity.cameraController.controller.camera);
    }

    @Test
    public void recordPauseResumeStopWritesTheVideoAndOpensTheReview() throws InterruptedException {
        // The video mode switch takes effect on the looper, hence the one-second wait.
        activity.findViewById(R.id.video).performClick();
        later(1000);
        byte[] data = frameWithEncoder();
        activity.findViewById(R.id.tpb).performClick();
        assertTrue(activity.isRecording);
        frame(data);
        frame(data);
        // two pauses through the thumbnail, each ~100 ms: the pause lengths add up
        for (int i = 0; i < 2; i++) {
            // The thumbnail acts as the pause and resume button while recording; the frame fed
            // during each pause must be dropped.
            activity.thumbnailView.performClick();
            assertTrue(CameraMainActivity.isRecordingPaused);
            frame(data);
            Thread.sleep(100);
            activity.thumbnailView.performClick();
        }
        // Two pauses of at least 100 ms each make at least 200 ms of total pause time.
        assertTrue(activity.cameraController.totalPauseTime >= 200);
        frame(data);
        activity.findViewById(R.id.tpb).performClick();

        assertFalse(activity.isRecording);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraShowVideoActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the saved file path in the saved_media_file extra.
        File video = new File(review.getStringExtra("saved_media_file"));
        assertTrue(video.getName().endsWith(".mp4"));
        // three frames written, the one during the pause dropped
        assertEquals(3L * data.length, video.length());
    }

    @Test
    public void theVideoSizeSetsThePreviewTheVideoIsRecordedAt() {
        activity.findViewById(R.id.video).performClick();
        later(1000);
        // Recording at the 4K option uses the 1280 by 720 preview, the largest 16:9 preview the
        // fake camera offers, so the encoder width is 1280.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vidoe_size_uhd_layout).getVisibility());
        activity.findViewById(R.id.vidoe_size_uhd_layout).performClick();
        later(1000);
        frameWithEncoder();
        activity.findViewById(R.id.tpb).performClick();
        assertEquals(1280, activity.glRender.encoder.width);
        // Stops that recording before the size is changed.
        activity.findViewById(R.id.tpb).performClick();

        activity.findViewById(R.id.vidoe_size_vga_layout).performClick();
        later(1000);
        // Choosing VGA is saved for the rear camera and switches to the 640 by 480 preview.
        assertEquals("video_size_vga", PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_video_size", null));
        frameWithEncoder();
        activity.findViewById(R.id.tpb).performClick();
        assertEquals(640, activity.glRender.encoder.width);
        assertEquals(480, activity.glRender.encoder.height);
    }

    @Test
    public void theFasterSpeedHalvesTheTimeline() throws InterruptedException {
        activity.findViewById(R.id.video).performClick();
        later(1000);
        byte[] data = frameWithEncoder();
        activity.findViewById(R.id.tv_speed_faster).performClick();
        // The clock starts before recording begins, so elapsed is always at least the true
        // recording time.
        long start = System.currentTimeMillis();
        activity.findViewById(R.id.tpb).performClick();
        VideoEncoder encoder = activity.glRender.encoder;
        Thread.sleep(400);
        frame(data);
        long elapsed = System.currentTimeMillis() - start;
        activity.findViewById(R.id.tpb).performClick();
        activity.findViewById(R.id.tv_speed_normal).performClick();
        // At double speed, timestamps run at half the real time. After sleeping 400 ms the frame
        // stamp must be at least 200,000 µs, and at most elapsed ms times 1000 divided by 2; for
        // 410 ms elapsed, the limit is 205,000 µs.
        assertTrue(encoder.lastTimeUs >= 200_000 && encoder.lastTimeUs <= elapsed * 500);
    }

    @Test
    public void aShortVideoReleasedEarlyStopsAt1900Ms() {
        activity.findViewById(R.id.short_video).performClick();
        later(1000);
        frameWithEncoder();
        View button = activity.findViewById(R.id.tpb);
        long now = SystemClock.uptimeMillis();
        // Touch events go straight to the button so press and release times follow the looper
        // clock.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        later(600);
        assertTrue(activity.isRecording);
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // An early release does not stop the short video; it is still recording 1500 ms after the
        // release and has stopped 2000 ms after it.
        later(1500);
        assertTrue(activity.isRecording);
        later(500);
        assertFalse(activity.isRecording);
        assertNotNull(activity.findViewById(R.id.ll_video_time));
        // Once recording stops, the timer layout is hidden but stays in the view tree.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_time).getVisibility());
    }
}
