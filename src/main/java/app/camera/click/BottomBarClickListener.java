/*
 * On a bottom-bar tap, resets the stickers and shows the compare button only while a filter or
 * beauty is active; nothing happens while the app state is blocked.
 */
package app.camera.click;

import android.view.View;

import app.camera.util.AppCheckUtils;
import app.core.AppState;

import com.camera.function.main.ui.CameraMainActivity;

public class BottomBarClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public BottomBarClickListener(CameraMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing while AppState.current() is blocked.
        if (AppCheckUtils.isBlocked(AppState.current())) {
            return;
        }

        this.activity.resetStickers();
        this.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
        // The button is hidden first and shown again below, so it ends up visible only if
        // isFilterActive or beautyActive is true.
        this.activity.compareButton.setVisibility(View.INVISIBLE);
        if (this.activity.isFilterActive || this.activity.beautyActive) {
            this.activity.compareButton.setVisibility(View.VISIBLE);
        }
    }
}
