/*
 * Supplies the local Vintage tab's five filters, built in code from colour matrices instead of LUT
 * files, with names from a string array. A tap on a row goes to a click listener that is given
 * that row's position.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.List;

import editimage.filter.clicks.VintageFilterClickListener;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.IdentityFilter;
import lib.image.lut.filter.ImageFilter;

/**
 * Filter store tab "Vintage" (local set): original, sepia, faded (low contrast), retro (warm, little blue), aged (pale and yellowed).
 */
public class VintageFilterAdapter extends LocalFilterAdapter {

    public VintageFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(R.array.vintage_filters);
    }

    @Override
    public List<ImageFilter> createFilters() {
        // aged begins as a saturation/contrast matrix. The channels matrix is then chained onto
        // aged's own matrix in place, so one MatrixFilter does both steps.
        MatrixFilter aged = saturationContrast(0.3f, 0.9f);
        aged.matrix.postConcat(channels(1f, 25f, 1f, 15f, 0.8f, 0f).matrix);
        // Positions in this list match the row positions the click listener gets, and entry 0 is
        // the unfiltered original. The sepia matrix reads as rows of five (R, G, B, A, offset), so
        // a grey pixel of 128 comes out near 173, 154, 120, and the last row leaves alpha
        // unchanged.
        return Arrays.asList(new IdentityFilter(),
                new MatrixFilter(0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0),
                saturationContrast(0.8f, 0.6f),
                channels(1.1f, 10f, 0.95f, 5f, 0.7f, 0f),
                aged);
    }

    @Override
    public View.OnClickListener createClickListener(int position) {
        return new VintageFilterClickListener(this, position);
    }
}
