/*
 * Supplies the Fruit set for LocalFilterAdapter: names from the fruit_filters array, six filters
 * in the same order, and a FruitFilterClickListener for each row. Each tint is a channels() scale
 * and shift.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.List;

import editimage.filter.clicks.FruitFilterClickListener;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.IdentityFilter;
import lib.image.lut.filter.ImageFilter;

/**
 * Filter store tab "Fruit" (local set): original and a tint of each fruit: lemon (yellow), cherry (red), lime (green), blueberry (blue), grape (purple).
 */
public class FruitFilterAdapter extends LocalFilterAdapter {

    public FruitFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(R.array.fruit_filters);
    }

    @Override
    public List<ImageFilter> createFilters() {
        // Arguments come in scale-and-shift pairs for red, green and blue. Lemon turns grey 100
        // into 130, 130, 60: red and green rise while blue is cut.
        return Arrays.asList(new IdentityFilter(),
                channels(1f, 30f, 1f, 30f, 0.6f, 0f),
                channels(1f, 60f, 0.8f, 0f, 0.8f, 0f),
                channels(0.8f, 0f, 1f, 50f, 0.8f, 0f),
                channels(0.8f, 0f, 0.9f, 0f, 1f, 60f),
                channels(1f, 30f, 0.7f, 0f, 1f, 50f));
    }

    @Override
    public View.OnClickListener createClickListener(int position) {
        return new FruitFilterClickListener(this, position);
    }
}
