/*
 * A staggered grid layout manager that reports it cannot scroll vertically, so the RecyclerView
 * ignores vertical scrolling. Both ints go to the superclass unchanged; the activity is not used.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CameraStaggeredGridLayoutManager;

public class NoVerticalScrollLayoutManager extends CameraStaggeredGridLayoutManager {
    public NoVerticalScrollLayoutManager(CameraMainActivity cameraMainActivity, int i, int i2) {
        super(i, i2);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
