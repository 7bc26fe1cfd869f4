/*
 * Keeps a reference to the main activity and serves as the FilterAdapter.ItemClickListener for
 * filter items.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.FilterAdapter;

public class FilterItemListener implements FilterAdapter.ItemClickListener {
    public final CameraMainActivity activity;

    public FilterItemListener(CameraMainActivity activity) {
        this.activity = activity;
    }
}
