/*
 * Supplies the "life" filter set to BaseLutFilterAdapter. Labels come from a string-array
 * resource, and LUT paths come from the "life" folder under the files directory, one per row above
 * 0 with path n-1 for row n. applyFilter casts the callback to FilterListFragment, which must be
 * its type. It then writes the Life mode and the index there and either clears the image for row 0
 * or starts an ApplyFilterTask with the filter it was given.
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

public class LifeFilterAdapter extends BaseLutFilterAdapter {

    public LifeFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.life_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "life");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // A listener nulled by release() makes this tap do nothing.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Life && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Life) {
                    // Mode and index together decide a repeat, so equal indexes in other sets
                    // start a new filter.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Life;
                }
                // Example: tapping row 1 twice first starts a task with index 1, then calls
                // onSameFilterClicked. Row 0 clears on every tap.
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
                    // Only the filter branch marks filterApplied; row 0 leaves it untouched.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
