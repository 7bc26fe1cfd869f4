package com.camera.function.main.hdr;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Merges an exposure bracket into one picture: every pixel is the average of the frames, each
 * brought to the base frame's exposure, weighted by how well exposed each frame is there
 * (luminance near mid grey), then a Reinhard curve scaled to keep white at white lifts the mid tones.
 */
public class HDRProcessor {

    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_REINHARD
    }

    /**
     * One step of a merge; tasks are run in ascending order.
     */
    public static class Stage {
        public int order;
    }

    /**
     * Leaves the merged image in bitmaps.get(0) (or in output when one is given). With
     * releaseOthers the other frames are recycled and removed from the list. The frames must be
     * in the order dark, base, bright when assumeSorted is true; the weights do not depend on the
     * order, so no sort is made.
     */
    public void processHdr(List<Bitmap> bitmaps, boolean releaseOthers, Bitmap output, boolean assumeSorted,
                           Object sortCallback, float alpha, TonemappingAlgorithm algorithm) throws HDRProcessorException {
        if (bitmaps == null || bitmaps.isEmpty()) {
            throw new HDRProcessorException(HDRProcessorException.INVALID_INPUT);
        }
        int n = bitmaps.size();
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        for (Bitmap b : bitmaps) {
            if (b == null || b.getWidth() != width || b.getHeight() != height) {
                throw new HDRProcessorException(HDRProcessorException.INVALID_INPUT);
            }
        }
        if (n == 1 && output == null) {
            return;
        }
        Bitmap target = output;
        if (target == null) {
            target = bitmaps.get(0).isMutable() ? bitmaps.get(0)
                    : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int[][] rows = new int[n][width];
        int[] out = new int[width];
        // Each frame's exposure against the base frame (the middle one): the ratio of their
        // luminance sums where neither is clipped; range is the darkest frame's reach on that scale.
        double[] frameSum = new double[n], baseSum = new double[n];
        float[] gain = new float[n];
        float range = 1;
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < n; i++) {
                bitmaps.get(i).getPixels(rows[i], 0, width, 0, y, width, 1);
            }
            for (int x = 0; x < width; x++) {
                float base = lum(rows[(n - 1) / 2][x]);
                for (int i = 0; i < n; i++) {
                    float lum = lum(rows[i][x]);
                    if (Math.min(base, lum) > 0.02f && Math.max(base, lum) < 0.98f) {
                        frameSum[i] += lum;
                        baseSum[i] += base;
                    }
                }
            }
        }
        for (int i = 0; i < n; i++) {
            gain[i] = baseSum[i] > 0 ? (float) (frameSum[i] / baseSum[i]) : 1f;
            range = Math.max(range, 1 / gain[i]);
        }
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < n; i++) {
                bitmaps.get(i).getPixels(rows[i], 0, width, 0, y, width, 1);
            }
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0, sum = 0;
                for (int i = 0; i < n; i++) {
                    int c = rows[i][x];
                    float cr = ((c >> 16) & 0xff) / 255f;
                    float cg = ((c >> 8) & 0xff) / 255f;
                    float cb = (c & 0xff) / 255f;
                    float lum = lum(c) - 0.5f;
                    // Gaussian well-exposedness with sigma 0.2: 1 at mid grey, 0.04 at black/white.
                    // The weighted values are brought to the base frame's exposure first.
                    float w = (float) Math.exp(-lum * lum / 0.08f) + 1e-4f;
                    r += w * cr / gain[i];
                    g += w * cg / gain[i];
                    b += w * cb / gain[i];
                    sum += w;
                }
                float a = alpha * range * range, scale = sum * range;
                out[x] = 0xff000000 | (tone(r / scale, a) << 16) | (tone(g / scale, a) << 8) | tone(b / scale, a);
            }
            target.setPixels(out, 0, width, 0, y, width, 1);
        }
        if (output == null && target != bitmaps.get(0)) {
            bitmaps.set(0, target);
        }
        if (releaseOthers) {
            while (bitmaps.size() > 1) {
                Bitmap other = bitmaps.remove(bitmaps.size() - 1);
                if (other != target) {
                    other.recycle();
                }
            }
        }
    }

    private static float lum(int c) {
        return (0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff)) / 255f;
    }

    // Reinhard v(1+a)/(1+a v): 0 stays 0, 1 stays 1, mid tones rise with a. The merge hands it
    // v = L / range and a = alpha range^2: on the base scale L that is k L/(1 + k L) with
    // k = alpha range, stretched so that the darkest frame's white (L = range) stays white.
    private static int tone(float v, float alpha) {
        float t = v * (1 + alpha) / (1 + alpha * v);
        return Math.max(0, Math.min(255, Math.round(t * 255f)));
    }
}
