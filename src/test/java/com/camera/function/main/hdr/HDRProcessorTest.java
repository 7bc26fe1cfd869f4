package com.camera.function.main.hdr;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The HDR capture's merge, called as CameraController calls it with the decoded bracket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDRProcessorTest {

    /** A scene of three bands (20, 100, 230 at EV 0), taken at EV -6, 0, +6 of step 0.5: dark, base, bright. */
    @Test
    public void theMergeKeepsTheBandsInOrderAndLiftsTheShadows() throws HDRProcessorException {
        int[] bands = {20, 100, 230};
        List<Bitmap> frames = new ArrayList<>();
        for (float gain : new float[] {1 / 8f, 1, 8}) {
            int[] pixels = new int[30 * 10];
            for (int i = 0; i < pixels.length; i++) {
                int v = Math.min(255, Math.round(bands[i % 30 / 10] * gain));
                pixels[i] = Color.rgb(v, v, v);
            }
            frames.add(Bitmap.createBitmap(pixels, 30, 10, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true));
        }
        new HDRProcessor().processHdr(frames, true, null, true, null, 0.5F, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
        Bitmap merged = frames.get(0);
        int dark = Color.red(merged.getPixel(5, 5));
        int mid = Color.red(merged.getPixel(15, 5));
        int bright = Color.red(merged.getPixel(25, 5));
        assertTrue(dark + "/" + mid + "/" + bright, bands[0] < dark && dark < mid && mid < bright);
    }
}
