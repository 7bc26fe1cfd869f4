/*
 * Supplies the Art set for LocalFilterAdapter: names from the art_filters array, five filters in
 * the same order, and an ArtFilterClickListener for each row. Four of the filters come from the
 * parent's colour-matrix helpers. Posterize is a per-pixel pass defined in this file.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.List;

import editimage.filter.clicks.ArtFilterClickListener;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.IdentityFilter;
import lib.image.lut.filter.ImageFilter;

/**
 * Filter store tab "Art" (local set): original, sketch (grey, strong contrast), poster (four levels a channel), negative, pop (double saturation).
 */
public class ArtFilterAdapter extends LocalFilterAdapter {

    public ArtFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(R.array.art_filters);
    }

    @Override
    public List<ImageFilter> createFilters() {
        // Sketch uses saturation 0, then contrast 1.6, so grey 200 becomes 200*1.6 - 76.5 = 243.5.
        // Negative maps each channel c to 255 - c. Pop doubles saturation and leaves contrast
        // unchanged.
        return Arrays.asList(new IdentityFilter(),
                saturationContrast(0f, 1.6f),
                new PosterizeFilter(4),
                channels(-1f, 255f, -1f, 255f, -1f, 255f),
                saturationContrast(2f, 1f));
    }

    @Override
    public View.OnClickListener createClickListener(int position) {
        return new ArtFilterClickListener(this, position);
    }

    /** Each channel rounded down to one of levels steps (0 and 255 included). */
    public static class PosterizeFilter implements ImageFilter {
        public final int levels;

        public PosterizeFilter(int levels) {
            this.levels = levels;
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int w = source.getWidth(), h = source.getHeight();
            int[] pixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            // levels must be between 2 and 256 so that step is at least 1. With 4 levels, step is
            // 85 and channels land on 0, 85, 170 or 255.
            int step = 255 / (levels - 1);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Alpha is kept. Each colour channel is cut down to a multiple of step; for
                // example, 200 / 85 = 2, and 2 * 85 = 170.
                pixels[i] = (p & 0xFF000000) | ((p >> 16 & 0xFF) / step * step) << 16 | ((p >> 8 & 0xFF) / step * step) << 8
                        | (p & 0xFF) / step * step;
            }
            // The result is a new bitmap; the source is only read.
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }

        @Override
        public void release() {
        }
    }
}
