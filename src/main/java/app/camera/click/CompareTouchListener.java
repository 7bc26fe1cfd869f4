/*
 * Drives the press-and-hold compare button. On press it switches the live preview to no filter,
 * zero intensity and an empty effect. On release or cancel it hands back to
 * CameraMainActivity.restoreCameraState and resets the icon. Every change goes through the
 * activity's glRender and cameraController.
 */
package app.camera.click;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.flyu.effect.EffectDirectory;
import app.effect.sticker.core.model.EffectItem;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class CompareTouchListener implements View.OnTouchListener {
    public final CameraMainActivity activity;

    public CompareTouchListener(CameraMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; other actions do nothing. The listener
        // always returns true, so the view keeps receiving the gesture.
        if (event.getAction() != 0) {
            if (event.getAction() == 1 || event.getAction() == 3) {
                CameraMainActivity.restoreCameraState(this.activity);
                this.activity.compareButton.setImageResource(R.drawable.ic_compare);
            }
        } else {
            // while pressed, show the unfiltered preview
            this.activity.currentFilterType = this.activity.glRender.filterType;
            this.activity.glRender.setFilter(FilterType.NONE);
            this.activity.glRender.bindPreview(this.activity, 0);
            this.activity.glRender.setIntensity(0);
            // The effect points at a "none" entry under the effect directory. It only replaces
            // currentFilter and is attached when cameraController exists.
            EffectItem effect = this.activity.createEffect(-1, EffectDirectory.getPath() + "/none");
            effect.activity=this.activity;
            if (this.activity.cameraController != null) {
                this.activity.currentFilter = effect;
                effect.setState(this.activity.glRender);
                this.activity.cameraController.attachEffect(this.activity.currentFilter);
            }

            // Zoom above 5 is clamped to 5 and then pushed to the controller's renderer, so the
            // plain preview never shows a higher level.
            if (this.activity.zoomLevel > 5) {
                this.activity.zoomLevel = 5;
            }

            if (this.activity.cameraController != null && this.activity.cameraController.glRender != null) {
                this.activity.cameraController.glRender.setZoom(this.activity.zoomLevel);
            }

            // Clearing deleteRequested here changes what the beauty and sticker tab listeners do,
            // since both of them check it.
            this.activity.deleteRequested = false;
            this.activity.showMessage(this.activity.getResources().getString(R.string.original), 18);
            this.activity.compareButton.setImageResource(R.drawable.ic_compare_pressed);
        }

        return handled;
    }
}
