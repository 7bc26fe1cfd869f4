/*
 * Handles a pick in the online-effect list in the same way as the downloaded-effect handler. A
 * repeat pick of the applied key removes the effect and keeps compare only while a filter or
 * beauty setting is on. A new pick logs an analytics event, applies the effect, and resets the
 * plain, frame and downloaded lists. The frame flag is cleared for every new pick.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.effect.download.data.EffectModels;
import com.umeng.analytics.MobclickAgent;

public class OnlineEffectSelectListener implements OnlineEffectAdapter.OnEffectChangeListener {
    private final CameraMainActivity activity;

    public OnlineEffectSelectListener(CameraMainActivity activity) {
        this.activity = activity;
    }


    public void onEffectSelected(EffectModels.EffectItem onlineEffectItem) {
        // Matching key means a second tap on the active effect; appliedEffectItem.key must not be
        // null here.
        if (this.activity.appliedEffectItem != null && this.activity.appliedEffectItem.key.equals(onlineEffectItem.key)) {
            this.activity.resetStickers();
            this.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
            this.activity.compareButton.setVisibility(View.INVISIBLE);
            if (this.activity.isFilterActive || this.activity.beautyActive) {
                this.activity.compareButton.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        MobclickAgent.onEvent(this.activity, "main_click_online_effect_para", onlineEffectItem.key);
        this.activity.deleteRequested = true;
        if (true) {
            this.activity.updateBeautyLevel(10004);
        }
        this.activity.effectDeleteButton.setVisibility(View.VISIBLE);
        // Hide the filter delete button so that only the effect delete button is offered while
        // this effect is applied.
        this.activity.filterDeleteButton.setVisibility(View.INVISIBLE);
        this.activity.applyDownloadedEffect(onlineEffectItem);
        this.activity.compareButton.setVisibility(View.VISIBLE);
        this.activity.updateHdrIcon();
        this.activity.resetTiltShift();


        this.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        // Every list except this online list is reset, so this list keeps its selection.
        this.activity.effectAdapter.resetDownloads();
        this.activity.onlineFrameEffectAdapter.resetSelection();
        this.activity.downloadEffectAdapter.resetDownloads();
        this.activity.refreshEffectUi();
        // Set to false whatever the key holds, unlike the downloaded list, which checks for
        // "scenes" or "frame".
        CameraApplication.isFrameEffect = false;
    }
}
