/*
 * Handles a pick in the frame-effect list. A repeat pick of the applied key removes it; a new pick
 * logs an analytics event, applies it, resets the plain, online and downloaded lists, and marks
 * the current effect as a frame.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.effect.download.data.EffectModels;
import com.umeng.analytics.MobclickAgent;

public class OnlineFrameEffectSelectListener implements OnlineFrameEffectAdapter.EffectChangeListener {
    private final CameraMainActivity activity;

    public OnlineFrameEffectSelectListener(CameraMainActivity activity) {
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
        MobclickAgent.onEvent(this.activity, "main_click_frame_effect_para", onlineEffectItem.key);
        this.activity.deleteRequested = true;
        if (true) {
            this.activity.updateBeautyLevel(10004);
        }
        // 0 and 4 are the platform values of View.VISIBLE and View.INVISIBLE, so these are the
        // same button states the other effect listeners set.
        this.activity.effectDeleteButton.setVisibility(0);
        this.activity.filterDeleteButton.setVisibility(4);
        this.activity.applyDownloadedEffect(onlineEffectItem);
        this.activity.compareButton.setVisibility(0);
        this.activity.updateHdrIcon();
        this.activity.resetTiltShift();


        this.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        // Every list except the frame list is reset, so the frame list keeps its highlight.
        this.activity.effectAdapter.resetDownloads();
        this.activity.onlineEffectAdapter.clearSelection();
        this.activity.downloadEffectAdapter.resetDownloads();
        this.activity.refreshEffectUi();
        // Set to true for every new pick from this list, whatever the key holds.
        CameraApplication.isFrameEffect = true;
    }
}
