/*
 * Returns true for every touch, so each event is consumed and the view's own onTouchEvent is not
 * called; the activity argument is not used.
 */
package app.camera.click;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(CameraMainActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
