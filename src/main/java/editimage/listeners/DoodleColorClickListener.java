/*
 * Handles a tap on one doodle color by reporting its index to the adapter's color listener and
 * then moving the highlight to it.
 */
package editimage.listeners;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;

public class DoodleColorClickListener implements android.view.View.OnClickListener {

    public final DoodleColorListAdapter adapter;
    public final int index;

    public DoodleColorClickListener(com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        if (adapter.colorListener != null) {
            adapter.colorListener.onColorSelected(index);
        }
        // The list is redrawn only when the selection actually changes; tapping the current color
        // still notifies the listener again.
        if (adapter.selectedPosition != index) {
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
        }
    }
}
