/*
 * Handles a tap on a fruit filter item. It first marks the item selected and redraws the list,
 * then shows the preview views and passes the adapter's stored filter for that position, with its
 * name, to the listener cast to FilterListFragment.
 */
package editimage.filter.clicks;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class FruitFilterClickListener implements android.view.View.OnClickListener {

    public final com.brinelin.imageeditlibrary.editimage.adapter.filter.local.FruitFilterAdapter adapter;
    public final int index;

    public FruitFilterClickListener(com.brinelin.imageeditlibrary.editimage.adapter.filter.local.FruitFilterAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        try {
            // The selection moves before the filter is applied, so the item stays highlighted even
            // when applying throws and the error is swallowed.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
            if (adapter.imageView != null) adapter.imageView.setVisibility(android.view.View.VISIBLE);
            if (adapter.frameLayout != null) adapter.frameLayout.setVisibility(android.view.View.VISIBLE);
            if (adapter.listener != null) {
                ((FilterListFragment) adapter.listener).prepareFilter();
                ((FilterListFragment) adapter.listener).applyFruitFilter(adapter.filters.get(index), index, adapter.filterNames[index]);
            }
        } catch (Exception e) {
            // no-op
        } catch (OutOfMemoryError e) {
            // no-op
        }
    }
}
