/*
 * Supplies the Halo set for LocalFilterAdapter: names from the halo_filters array, the original
 * plus three GlowFilter tints in that order, and a HaloFilterClickListener for each row.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.List;

import editimage.filter.clicks.HaloFilterClickListener;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.IdentityFilter;
import lib.image.lut.filter.ImageFilter;

/**
 * Filter store tab "Halo" (local set): original and a glow of sun yellow, moon blue or rose pink from the top-left corner.
 */
public class HaloFilterAdapter extends LocalFilterAdapter {

    public HaloFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(R.array.halo_filters);
    }

    @Override
    public List<ImageFilter> createFilters() {
        // Only each colour's RGB is used. GlowFilter sets its own alpha, so the leading 0xFF of
        // these values is dropped.
        return Arrays.asList(new IdentityFilter(),
                new GlowFilter(0xFFFFC107),
                new GlowFilter(0xFF64B5F6),
                new GlowFilter(0xFFF06292));
    }

    @Override
    public View.OnClickListener createClickListener(int position) {
        return new HaloFilterClickListener(this, position);
    }
}
