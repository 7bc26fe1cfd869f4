/*
 * Handles a tap on a color pair: both indices go to the adapter's color listener, while the
 * highlight follows firstIndex alone.
 */
package editimage.listeners;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;

public class DoodleColorPairClickListener implements android.view.View.OnClickListener {

    public final DoodleColorListAdapter adapter;
    public final int firstIndex;
    public final int secondIndex;

    public DoodleColorPairClickListener(com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter adapter, int firstIndex, int secondIndex) {
        this.adapter = adapter;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public void onClick(android.view.View view) {
        if (adapter.colorListener != null) {
            adapter.colorListener.onColorPairSelected(firstIndex, secondIndex);
        }
        // Only firstIndex is compared, so two pairs sharing a first index count as the same
        // selection and switching between them causes no redraw.
        if (adapter.selectedPosition != firstIndex) {
            adapter.selectedPosition = firstIndex;
            adapter.notifyDataSetChanged();
        }
    }
}
