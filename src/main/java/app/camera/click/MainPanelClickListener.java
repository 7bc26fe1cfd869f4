/*
 * Handles a click on the main panel by resetting the current filter and hiding the filter delete
 * and compare buttons. The click is ignored while BitmapSaver reports a save in progress. The
 * compare button reappears when deleteRequested or beautyActive is set. A pending filter-list
 * scroll reset runs once and clears its flag.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;

public class MainPanelClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public MainPanelClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (BitmapSaver.isSaving(CameraApplication.instance)) return;
        activity.resetFilter();

        activity.filterDeleteButton.setVisibility(View.INVISIBLE);
        activity.compareButton.setVisibility(View.INVISIBLE);

        if (activity.deleteRequested || activity.beautyActive) {
            activity.compareButton.setVisibility(View.VISIBLE);
        }

        if (activity.needsFilterScrollReset) {
            activity.needsFilterScrollReset = false;
            // Jumping to position 6 first means the animated scroll back to 0 starts near the
            // front of the list.
            activity.filterRecycler.scrollToPosition(6);
            activity.filterRecycler.smoothScrollToPosition(0);
        }
    }
}
