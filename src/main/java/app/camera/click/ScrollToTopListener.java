/*
 * Jumps the filter RecyclerView to its first item; scrollToPosition moves there directly, with no
 * smooth animation.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;

public class ScrollToTopListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public ScrollToTopListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.filterRecycler.scrollToPosition(0);
    }
}
