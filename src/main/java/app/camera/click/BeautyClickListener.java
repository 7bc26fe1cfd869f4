/*
 * Handles a tap on the beauty button. It logs which camera side was active, ignores rapid repeat
 * taps and releases any exposure lock. It then hides the effect, filter and sticker panels, shows
 * the beauty panel and refreshes the beauty UI. All the state it reads and changes lives on the
 * shared CameraMainActivity.
 */
package app.camera.click;

import android.view.View;

import app.camera.util.AppCheckUtils;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

public class BeautyClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public BeautyClickListener(final CameraMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(final View view) {
        // The analytics event is sent before the fast-click check, so taps that are then ignored
        // are still counted.
        if (this.activity.glRender.frontFacing) {
            MobclickAgent.onEvent(activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(activity, "main_click_beauty_rear");
        }

        if (AppCheckUtils.isFastClick(this.activity.appContext)) {
            return;
        }
        if (this.activity.isExposureLocked()) {
            this.activity.unlockExposure();
        }

        this.activity.hideMoreLayout();
        this.activity.effectScrollView.setVisibility(View.INVISIBLE);
        this.activity.effectList.setVisibility(View.GONE);
        this.activity.onlineEffectList.setVisibility(View.INVISIBLE);
        this.activity.filterRecycler.setVisibility(View.INVISIBLE);
        this.activity.stickerList.setVisibility(View.INVISIBLE);
        this.activity.stickerTabList.setVisibility(View.INVISIBLE);
        this.activity.beautyLayout.setVisibility(View.VISIBLE);
        this.activity.hideControlsForCapture();
        this.activity.filterDeleteButton.setVisibility(View.INVISIBLE);
        this.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        this.activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        this.activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // This runs only on the rear camera, with isFlashReady set and no delete pending. Clearing
        // isFlashReady afterwards makes it run once until something sets the flag again.
        if (!this.activity.glRender.frontFacing && this.activity.isFlashReady && !this.activity.deleteRequested) {
            this.activity.updateBeautyLevel(10001);
            this.activity.isFlashReady = false;
        }

        this.activity.updateBeautyUi();
    }
}
