/*
 * Supplies the "architecture_m" filter set to BaseLutFilterAdapter. Row labels come from a
 * string-array resource, and LUT paths come from the "architecture_m" folder under the app's files
 * directory, so row n above 0 uses path n-1. A tap reaches applyFilter, which casts the callback
 * to FilterListFragment and writes that fragment's mode and index before it clears the image or
 * runs an ApplyFilterTask.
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

public class ArchitectureMFilterAdapter extends BaseLutFilterAdapter {

    public ArchitectureMFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.architecture_m_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "architecture_m");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // release() sets listener to null, so a tap after release does nothing.
        if (listener != null) {
            // The callback must be a FilterListFragment; any other FilterCallback makes this cast
            // throw ClassCastException.
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Architecture_m && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Architecture_m) {
                    // Because the mode is checked along with the index, row 3 of another set is
                    // not taken as a repeat of row 3 here.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Architecture_m;
                }
                AppUtil.newBuilder("mCurrentFilterMode: ").append(fragment.currentFilterMode).toString();
                // Example: tapping row 3 sets index 3 and starts a task, and tapping row 3 again
                // goes to onSameFilterClicked. Row 0 never counts as a repeat, so each tap on it
                // clears again.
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
                    // Only the filtered path sets filterApplied; row 0 leaves it unchanged.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
