/*
 * On any touch, refreshes the main activity's display state through the static refreshDisplayState
 * and clears a pending flash flag. It returns true, so the event is consumed.
 */
package app.camera.click;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;

public class MainTouchListener implements View.OnTouchListener {
    public final CameraMainActivity activity;

    public MainTouchListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        CameraMainActivity.refreshDisplayState(this.activity);
        if (this.activity.flashPending) {
            this.activity.flashPending = false;
        }
        return true;
    }
}
