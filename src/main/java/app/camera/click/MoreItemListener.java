/*
 * Keeps a reference to the main camera activity for the More list's item click callback type.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.adapter.MoreAdapter;

public class MoreItemListener implements MoreAdapter.MoreItemClickListener {

    public final CameraMainActivity activity;

    public MoreItemListener(CameraMainActivity activity) {
        this.activity = activity;
    }
}
