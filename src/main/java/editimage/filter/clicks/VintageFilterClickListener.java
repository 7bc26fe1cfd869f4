/*
 * Handles a tap on a vintage filter item by selecting it, redrawing the list, showing the preview
 * views and asking the listener, cast to FilterListFragment, to apply the filter. Unlike the art,
 * fruit and halo taps, it passes no drawable or filter object, only the position and name.
 */
package editimage.filter.clicks;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class VintageFilterClickListener implements android.view.View.OnClickListener {

    public final com.brinelin.imageeditlibrary.editimage.adapter.filter.local.VintageFilterAdapter adapter;
    public final int index;

    public VintageFilterClickListener(com.brinelin.imageeditlibrary.editimage.adapter.filter.local.VintageFilterAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        try {
            // Set before applying, so the highlight stays on this item even if the listener
            // throws.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
            if (adapter.imageView != null) adapter.imageView.setVisibility(android.view.View.VISIBLE);
            if (adapter.frameLayout != null) adapter.frameLayout.setVisibility(android.view.View.VISIBLE);
            if (adapter.listener != null) {
                ((FilterListFragment) adapter.listener).prepareFilter();
                ((FilterListFragment) adapter.listener).applyVintageFilter(index, adapter.filterNames[index]);
            }
        } catch (Exception e) {
            // no-op
        } catch (OutOfMemoryError e) {
            // no-op
        }
    }
}
