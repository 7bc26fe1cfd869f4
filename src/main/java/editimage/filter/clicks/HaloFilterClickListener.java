/*
 * Handles a tap on a halo filter item by showing the preview views, wrapping the adapter's bitmap
 * for that position in a drawable and passing it, with the filter name, to the listener cast to
 * FilterListFragment. Selection and redraw come last, so they happen only when every earlier step
 * succeeds, and any failure is logged with the position.
 */
package editimage.filter.clicks;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

public class HaloFilterClickListener implements android.view.View.OnClickListener {

    public final com.brinelin.imageeditlibrary.editimage.adapter.filter.local.HaloFilterAdapter adapter;
    public final int index;

    public HaloFilterClickListener(com.brinelin.imageeditlibrary.editimage.adapter.filter.local.HaloFilterAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        try {
            // imageView is used without a null check. A null one stops the click here, before the
            // selection moves, and the error is logged.
            adapter.imageView.setVisibility(android.view.View.VISIBLE);
            if (adapter.frameLayout != null) {
                adapter.frameLayout.setVisibility(android.view.View.VISIBLE);
            }
            // The adapter's filterDrawable is overwritten here, before the listener runs, so a
            // later failure still leaves this new drawable stored on the adapter.
            adapter.filterDrawable = new android.graphics.drawable.BitmapDrawable(adapter.getFilterBitmap(index));
            if (adapter.listener != null && adapter.filterDrawable != null) {
                ((FilterListFragment) adapter.listener).prepareFilter();
                ((FilterListFragment) adapter.listener).applyHaloFilter(adapter.filterDrawable, index, adapter.filterNames[index]);
            }
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            android.util.Log.e("HaloFilterClick", "Could not apply filter " + index, e);
        } catch (OutOfMemoryError e) {
            android.util.Log.e("HaloFilterClick", "Out of memory applying filter " + index, e);
        }
    }
}
