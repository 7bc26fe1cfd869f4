/*
 * Consumes every touch on the view it is attached to by returning true, so those events stop
 * there; the activity argument is not kept.
 */
package app.camera.click;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;

public class NoOpTouchListener
        implements View.OnTouchListener {
    public NoOpTouchListener(CameraMainActivity activity) {
    }

    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
