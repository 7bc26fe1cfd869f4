/*
 * Supplies the Seaside A filter set to the base LUT adapter: names come from the seaside_a_filters
 * string array, and LUT paths are listed from the "seaside_a" folder under the app files
 * directory. When a filter is tapped, the adapter updates the FilterListFragment's shared fields
 * (currentFilterMode, currentFilterIndex, filterTask, filterApplied) and calls its methods in a
 * fixed order.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import app.editor.base.common.util.AppUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import lib.data.file.lut.path.LutPathUtils;
import lib.edit.image.ArrayIds;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.ImageFilter;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

/**
 * Seaside A filter set: names from seaside_a_filters, LUT images from the "seaside_a" folder under the app files directory.
 */
public class SeasideAFilterAdapter extends BaseLutFilterAdapter {

    public SeasideAFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.seaside_a_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "seaside_a");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        if (listener != null) {
            // The listener must be the FilterListFragment itself; any other FilterCallback makes
            // this cast throw.
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Seaside_a && fragment.currentFilterIndex == position && position != 0) {
                // Both mode and index must match, because every set numbers from 0. For example,
                // Season 3 followed by Seaside A 3 applies the new filter. Position 0 never counts
                // as a repeat.
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Seaside_a) {
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Seaside_a;
                }
                // The choice is stored before the change starts, so the next tap is compared with
                // it.
                fragment.currentFilterIndex = position;
                fragment.prepareFilterChange();
                fragment.showFilterName(name);
                // position 0 is the original image
                if (position == 0) {
                    fragment.clearFilter();
                } else {
                    // Each apply gets a new inner task bound to this fragment, kept in filterTask.
                    fragment.filterTask = fragment.new ApplyFilterTask(null);
                    fragment.filterTask.execute(new ImageFilter[]{filter});
                    // Only real filters are recorded. Choosing the original (position 0) records
                    // nothing and leaves filterApplied unchanged.
                    AppUtils.recordFilterSelection(fragment.getActivity(), position);
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
