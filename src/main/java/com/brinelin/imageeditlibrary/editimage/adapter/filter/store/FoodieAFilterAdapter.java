/*
 * Supplies the "foodie_a" filter set to BaseLutFilterAdapter. Row labels come from a string-array
 * resource, and LUT paths come from the "foodie_a" folder in the app's files directory, where row
 * n above 0 maps to path n-1. When a row is tapped, applyFilter treats the callback as a
 * FilterListFragment, a cast that throws for any other type. It stores the Foodie_a mode and the
 * row index on that fragment and then clears the image or launches an ApplyFilterTask.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import app.editor.base.common.util.AppUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import app.common.AppUtil;
import lib.data.file.lut.path.LutPathUtils;
import lib.edit.image.ArrayIds;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.ImageFilter;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class FoodieAFilterAdapter extends BaseLutFilterAdapter {

    public FoodieAFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.foodie_a_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "foodie_a");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // The listener is null once release() has run, which turns a tap into a no-op.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Foodie_a && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Foodie_a) {
                    // Switching the mode makes a row from another set with the same index count as
                    // a new choice rather than a repeat.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Foodie_a;
                }
                AppUtil.newBuilder("mCurrentFilterMode: ").append(fragment.currentFilterMode).toString();
                // Example: a first tap on row 4 starts a task with index 4, and a second tap on
                // row 4 calls onSameFilterClicked instead.
                fragment.currentFilterIndex = position;
                fragment.prepareFilterChange();
                fragment.showFilterName(name);
                // position 0 is the original image
                if (position == 0) {
                    fragment.clearFilter();
                } else {
                    fragment.filterTask = fragment.new ApplyFilterTask(null);
                    fragment.filterTask.execute(new ImageFilter[]{filter});
                    AppUtils.recordFilterSelection(fragment.getActivity(), position);
                    // Row 0 does not set filterApplied; only a started filter does.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
