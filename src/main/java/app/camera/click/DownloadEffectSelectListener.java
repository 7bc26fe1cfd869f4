/*
 * Handles a pick in the downloaded-effect list on the main camera screen. Picking the effect that
 * is already applied removes it: stickers are reset, the delete button is hidden, and the compare
 * button stays only while a filter or beauty setting is on. Any other pick logs an analytics event
 * with the effect key, applies the effect, and clears the selection in the other effect lists so
 * that only one list shows a choice. The frame flag is only ever set here, never cleared.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.effect.download.data.EffectModels;
import com.umeng.analytics.MobclickAgent;

public class DownloadEffectSelectListener implements DownloadEffectAdapter.OnEffectSelectListener {
    private final CameraMainActivity activity;

    public DownloadEffectSelectListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    public void onEffectSelected(EffectModels.EffectItem onlineEffectItem) {
        // Matching key means a second tap on the active effect; appliedEffectItem.key must not be
        // null here.
        if (this.activity.appliedEffectItem != null && this.activity.appliedEffectItem.key.equals(onlineEffectItem.key)) {
            this.activity.resetStickers();
            this.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
            this.activity.compareButton.setVisibility(View.INVISIBLE);
            // Compare stays visible because a filter or beauty setting still differs from the
            // plain preview.
            if (this.activity.isFilterActive || this.activity.beautyActive) {
                this.activity.compareButton.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        MobclickAgent.onEvent(this.activity, "main_click_download_effect_para", onlineEffectItem.key);
        this.activity.deleteRequested = true;
        if (true) {
            this.activity.updateBeautyLevel(10004);
        }
        this.activity.effectDeleteButton.setVisibility(View.VISIBLE);
        this.activity.filterDeleteButton.setVisibility(4);
        this.activity.applyDownloadedEffect(onlineEffectItem);
        this.activity.compareButton.setVisibility(View.VISIBLE);
        this.activity.updateHdrIcon();
        this.activity.resetTiltShift();
        this.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        // Reset the other three effect lists but not the downloaded list itself, which keeps its
        // own highlight.
        this.activity.effectAdapter.resetDownloads();
        this.activity.onlineEffectAdapter.clearSelection();
        this.activity.onlineFrameEffectAdapter.resetSelection();
        this.activity.refreshEffectUi();
        // For example, a key containing "frame" sets the flag to true, while a key with neither
        // word leaves it at whatever value an earlier pick left.
        if (onlineEffectItem.key.contains("scenes") || onlineEffectItem.key.contains("frame")) {
            CameraApplication.isFrameEffect = true;
        }
    }
}
