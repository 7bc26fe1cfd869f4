/*
 * Refreshes the filter adapter once, on a horizontal scroll, after the adapter has set
 * needsRefresh.
 */
package app.camera.click;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.CameraMainActivity;

public class GridScrollListener extends RecyclerView.OnScrollListener {
    public final CameraMainActivity activity;

    public GridScrollListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
            // Only a horizontal move of more than 5 pixels counts. Clearing needsRefresh before
            // notifying means later scroll events skip the refresh until the flag is set again.
            // Any exception is swallowed, so a scroll callback never throws.
            if (Math.abs(dx) > 5 && this.activity.filterAdapter.needsRefresh) {
                this.activity.filterAdapter.needsRefresh = false;
                this.activity.filterAdapter.notifyDataSetChanged();
            }
        } catch (Exception unused) {
        }
    }
}
