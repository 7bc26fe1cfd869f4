/*
 * Supplies the "outside_v" filter set to BaseLutFilterAdapter. Row labels come from a string-array
 * resource, and LUT paths come from the "outside_v" folder under the files directory, where row n
 * above 0 reads path n-1. A tap calls applyFilter, which treats the callback as a
 * FilterListFragment and requires it to be one, or the cast throws. It then records the Outside_v
 * mode and the index on the fragment and either clears the image or launches an ApplyFilterTask
 * with the given filter.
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

public class OutsideVFilterAdapter extends BaseLutFilterAdapter {

    public OutsideVFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.outside_v_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "outside_v");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // A listener set to null by release() makes the tap a no-op.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Outside_v && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Outside_v) {
                    // The mode is part of the repeat test, so row 2 of another set does not count
                    // as a repeat of row 2 here.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Outside_v;
                }
                AppUtil.newBuilder("mCurrentFilterMode: ").append(fragment.currentFilterMode).toString();
                // Example: tapping row 2 twice first starts a task, then calls
                // onSameFilterClicked. Row 0 clears each time.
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
                    // Only a started filter sets filterApplied; row 0 does not.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
