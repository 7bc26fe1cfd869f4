package com.camera.function.main.hdr;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Merges an exposure bracket into one picture by exposure fusion: every pixel is the average of
 * the frames weighted by how well exposed each frame is there (luminance near mid grey), then a
 * Reinhard curve scaled to keep white at white lifts the mid tones.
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
                    float lum = 0.299f * cr + 0.587f * cg + 0.114f * cb - 0.5f;
                    // Gaussian well-exposedness with sigma 0.2: 1 at mid grey, 0.04 at black/white.
                    float w = (float) Math.exp(-lum * lum / 0.08f) + 1e-4f;
                    r += w * cr;
                    g += w * cg;
                    b += w * cb;
                    sum += w;
                }
                out[x] = 0xff000000 | (tone(r / sum, alpha) << 16) | (tone(g / sum, alpha) << 8) | tone(b / sum, alpha);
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

    // Reinhard v(1+a)/(1+a v): 0 stays 0, 1 stays 1, mid tones rise with a.
    private static int tone(float v, float alpha) {
        float t = v * (1 + alpha) / (1 + alpha * v);
        return Math.max(0, Math.min(255, Math.round(t * 255f)));
    }
}
