/*
 * Handles a tap on one art filter item by showing the preview views, wrapping the adapter's filter
 * bitmap for that position in a drawable and passing it, with the filter name, to the adapter's
 * listener cast to FilterListFragment. The adapter's selection and redraw come after the filter
 * has been handed over.
 */
package editimage.filter.clicks;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class ArtFilterClickListener implements android.view.View.OnClickListener {

    public final com.brinelin.imageeditlibrary.editimage.adapter.filter.local.ArtFilterAdapter adapter;
    public final int index;

    public ArtFilterClickListener(com.brinelin.imageeditlibrary.editimage.adapter.filter.local.ArtFilterAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        // Exceptions and out-of-memory errors from building the bitmap are dropped silently; the
        // filter is then not applied and the selection does not move.
        try {
            if (adapter.imageView != null) adapter.imageView.setVisibility(android.view.View.VISIBLE);
            if (adapter.frameLayout != null) adapter.frameLayout.setVisibility(android.view.View.VISIBLE);
            adapter.filterDrawable = new android.graphics.drawable.BitmapDrawable(adapter.getFilterBitmap(index));
            // prepareFilter always runs just before applyArtFilter; a listener that is not a
            // FilterListFragment throws a ClassCastException, which the catch below absorbs.
            if (adapter.listener != null && adapter.filterDrawable != null) {
                ((FilterListFragment) adapter.listener).prepareFilter();
                ((FilterListFragment) adapter.listener).applyArtFilter(adapter.filterDrawable, index, adapter.filterNames[index]);
            }
            // This is the last step, so any failure above skips it.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // no-op
        } catch (OutOfMemoryError e) {
            // no-op
        }
    }
}
