/*
 * Supplies the "portrait_b" filter set to BaseLutFilterAdapter. Row labels come from a
 * string-array resource, and LUT paths come from the "portrait_b" folder in the files directory,
 * with row n above 0 using path n-1. applyFilter casts the callback to FilterListFragment, which
 * must be its real type. It stores the Portrait_b mode and the row index there and then clears the
 * image for row 0 or starts an ApplyFilterTask with the filter for the tapped row.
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

public class PortraitBFilterAdapter extends BaseLutFilterAdapter {

    public PortraitBFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.portrait_b_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "portrait_b");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // Once release() has set the listener to null, the tap is ignored.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Portrait_b && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Portrait_b) {
                    // Repeat detection compares mode and index, so the mode switch keeps other
                    // sets' equal indexes from counting as repeats.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Portrait_b;
                }
                AppUtil.newBuilder("mCurrentFilterMode: ").append(fragment.currentFilterMode).toString();
                // Example: tapping row 3 starts a task with index 3, and tapping it again calls
                // onSameFilterClicked.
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
                    // filterApplied is set only on this branch; choosing row 0 leaves it
                    // unchanged.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
