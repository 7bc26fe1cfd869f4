/*
 * Handles a tap on a LUT filter item by selecting and redrawing it, showing the preview views,
 * then looking up or building the filter for that position and asking the adapter to apply it.
 * Positions above 0 read their LUT image from lutPaths[index - 1], while position 0 passes
 * whatever the cache holds for it, possibly null. If an exception is thrown, the earlier selection
 * is restored and the error is logged.
 */
package editimage.lutfilter.clicks;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class LutFilterClickListener implements View.OnClickListener {

    public final com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BaseLutFilterAdapter adapter;
    public final int index;

    public LutFilterClickListener(com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BaseLutFilterAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // This is saved before anything changes, because the catch block needs it to undo the
        // selection.
        final int previousPosition = adapter.selectedPosition;
        try {
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
            adapter.imageView.setVisibility(View.VISIBLE);
            if (adapter.frameLayout != null) {
                adapter.frameLayout.setVisibility(View.VISIBLE);
            }
            if (adapter.listener != null) {
                ((FilterListFragment) adapter.listener).prepareFilter();
                lib.image.lut.filter.ImageFilter filter = adapter.filterCache.get(index);
                // position 0 has no LUT; others are built from their LUT image once and cached
                if (index > 0 && filter == null) {
                    filter = new lib.image.lut.filter.LutColorFilter(
                            android.graphics.BitmapFactory.decodeFile(adapter.lutPaths[index - 1]),
                            new lib.image.lut.filter.ColorConverter(),
                            com.base.common.easylut.CoordinateToColor.Type.RGB_TO_XYZ,
                            null
                    );
                    // This runs only on a cache miss; for example, a second tap on position 3
                    // finds the cached filter and skips decoding lutPaths[2].
                    adapter.filterCache.put(index, filter);
                }
                adapter.applyFilter(filter, index, adapter.filterNames[index]);
            }
        } catch (Exception e) {
            // the filter could not be applied, so the earlier selection is restored
            android.util.Log.e("LutFilterClickListener", "Could not apply LUT filter at position " + index, e);
            adapter.selectedPosition = previousPosition;
            adapter.notifyDataSetChanged();
        }
    }
}
