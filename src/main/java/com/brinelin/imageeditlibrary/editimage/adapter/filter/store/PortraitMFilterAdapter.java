/*
 * Supplies the "portrait_m" filter set to BaseLutFilterAdapter. Labels come from a string-array
 * resource, and LUT paths come from the "portrait_m" folder under the app's files directory, where
 * row n above 0 uses path n-1. When a row is tapped, applyFilter casts the callback to
 * FilterListFragment, which throws for any other type. It records the Portrait_m mode and the
 * index there, then either clears the image or runs an ApplyFilterTask with the given filter.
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

public class PortraitMFilterAdapter extends BaseLutFilterAdapter {

    public PortraitMFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        super(context, source, listener);
    }

    @Override
    public String[] loadFilterNames(Resources res) {
        return res.getStringArray(ArrayIds.portrait_m_filters);
    }

    @Override
    public String[] loadLutPaths(Context context) {
        return LutPathUtils.listLutPaths(context.getFilesDir().getAbsolutePath(), "portrait_m");
    }

    @Override
    public void applyFilter( ImageFilter filter, int position, String name) {
        // release() nulls the listener, so taps after it do nothing.
        if (listener != null) {
            FilterListFragment fragment = (FilterListFragment) listener;
            // the same filter tapped again
            if (fragment.currentFilterMode == FilterListFragment.FilterMode.Portrait_m && fragment.currentFilterIndex == position && position != 0) {
                fragment.onSameFilterClicked();
            } else {
                if (fragment.currentFilterMode != FilterListFragment.FilterMode.Portrait_m) {
                    // Since a repeat needs a matching mode as well as a matching index, equal
                    // indexes from other sets start a new filter.
                    fragment.currentFilterMode = FilterListFragment.FilterMode.Portrait_m;
                }
                AppUtil.newBuilder("mCurrentFilterMode: ").append(fragment.currentFilterMode).toString();
                // Example: row 6 tapped twice runs a task once and then calls onSameFilterClicked.
                // Row 0 tapped twice clears twice.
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
                    // Only the filter path marks filterApplied; row 0 does not touch it.
                    fragment.filterApplied = true;
                }
            }
        }
    }
}
