/*
 * Checks the video review screen on a 64-byte file placed in DCIM/Camera before each test. open
 * builds the activity with the path and duration extras a finished recording hands over; each test
 * then clicks a save, cancel, share or GIF control and inspects the outcome: inserts recorded by
 * the content resolver, started intents, the latest dialog or the files on disk. GIF conversion
 * finishes later, so its test waits on the activity's converting flag through MainLooper.await.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.camera.one.hw.camera.R;

import app.media.MediaSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import testsupport.MainLooper;

/**
 * The video review as ShortVideoStarter opens it (saved_media_file, video_time) on a recorded file.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraShowVideoActivityTest {
    private File video;

    @Before
    public void recordedVideo() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        video = new File(folder, "VID_mp4_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixty-four zero bytes: not a playable video, only a file at the expected path.
            out.write(new byte[64]);
        }
    }

    private CameraShowVideoActivity open(int seconds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraShowVideoActivity.class)
                .putExtra("saved_media_file", video.getAbsolutePath()).putExtra("video_time", seconds);
        return Robolectric.buildActivity(CameraShowVideoActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) {
        MainLooper.await(done, 10000, 0);
    }

    @Test
    public void gifOfThreeFramesIsAGif89aOfAQuarterTheVideoSize() throws Exception {
        // Frames are registered under the same uri the app builds for this file, so the retriever
        // returns them when the activity asks for that uri.
        Uri uri = MediaSaver.getFileUri(RuntimeEnvironment.getApplication(), video.getAbsolutePath());
        // Four timestamps in microseconds, 0 and 1 among them, with only the 250000 frame red; the
        // GIF must still come out with exactly three frames.
        for (long us : new long[]{1, 0, 250000, 500000}) {
            Bitmap frame = Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(us == 250000 ? 0xFFFF0000 : 0xFF2060A0);
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, us, frame);
        }
        CameraShowVideoActivity activity = open(1);
        // The GIF path is the video's path with a .gif name and is set as soon as the activity
        // opens.
        assertTrue(activity.gifPath.endsWith("VID_mp4_1.gif"));
        activity.findViewById(R.id.gif_layout).performClick();
        await(() -> !activity.converting);

        byte[] gif = Files.readAllBytes(new File(activity.tempGifPath).toPath());
        // The first six bytes must be the GIF89a signature.
        assertArrayEquals("GIF89a".getBytes("US-ASCII"), Arrays.copyOf(gif, 6));
        // ImageIO is the JVM's own reader, outside Android, so the file is checked as a standard
        // GIF.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(activity.tempGifPath))) {
            reader.setInput(in);
            // getNumImages(true) scans the whole stream to count the frames.
            assertEquals(3, reader.getNumImages(true));
            for (int i = 0; i < 3; i++) {
                // 80x48 frames at a quarter on each side: 80 / 4 = 20 wide, 48 / 4 = 12 high.
                assertEquals(20, reader.read(i).getWidth());
                assertEquals(12, reader.read(i).getHeight());
            }
        }
    }

    @Test
    public void saveInsertsOneMediaStoreRowAndBackThenKeepsTheVideo() {
        CameraShowVideoActivity activity = open(1);
        activity.findViewById(R.id.save_layout).performClick();
        // The shadow resolver records every insert made through it.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, rows.size());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        // _data holds the row's file path.
        assertEquals(video.getAbsolutePath(), rows.get(0).getContentValues().getAsString("_data"));
        // 4 is KeyEvent.KEYCODE_BACK, sent with a null event.
        activity.onKeyDown(4, null);
        assertTrue(activity.isFinishing());
        // Back after saving finishes the screen and leaves the file on disk.
        assertTrue(video.exists());
    }

    @Test
    public void cancelWithoutSavingDeletesTheVideo() throws InterruptedException {
        CameraShowVideoActivity activity = open(1);
        activity.findViewById(R.id.cancel_layout).performClick();
        // Finishing may come after the click returns, so the test waits for it before checking the
        // file is gone.
        await(activity::isFinishing);
        assertFalse(video.exists());
    }

    @Test
    public void facebookSharesTheVideoToItsPackage() {
        CameraShowVideoActivity activity = open(1);
        activity.findViewById(R.id.facebook).performClick();
        // Even with a named package the send goes out inside a chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("video/*", send.getType());
        assertEquals(MediaSaver.getFileUri(activity, video.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withAGifTheDialogSharesTheGifToThePackage() throws IOException {
        CameraShowVideoActivity activity = open(1);
        // A file at gifPath is what this test needs for the share to show its dialog, whose
        // share_gif button picks the GIF.
        new File(activity.gifPath).createNewFile();
        activity.findViewById(R.id.instagram).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_gif).performClick();
        // The started intent is a chooser; its EXTRA_INTENT holds the send.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(MediaSaver.getFileUri(activity, activity.gifPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Choosing must also dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
