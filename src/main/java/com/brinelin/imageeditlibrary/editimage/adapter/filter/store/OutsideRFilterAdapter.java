/*
 * Supplies the "outside_r" filter set to BaseLutFilterAdapter. Names come from a string-array
 * resource, and LUT paths come from the "outside_r" folder in the app's files directory, shifted
 * by one because row 0 is the original image. applyFilter casts the callback to
 * FilterListFragment, which throws for any other type, and sets the Outside_r mode and the row
 * index there. It then clears the image or runs an ApplyFilterTask for the tapped filter.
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

public class OutsideRFilterAdapter extends BaseLutFilterAdapter {

    public OutsideRFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.outside_r_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "outside_r");
    }

    @Override
    public void applyFilter(ImageFilter filter, int position, String name) {
        // release() sets the listener to null, after which taps are ignored.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Outside_r && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Outside_r) {
                    // Because the repeat test needs both mode and index, setting the mode
                    // separates equal indexes from other sets.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Outside_r;
                }
                // Example: a tap on row 5 starts a task, and a second tap on row 5 goes to
                // onSameFilterClicked. Row 0 is never a repeat.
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
                    // filterApplied becomes true only here, never on the row 0 path.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
