/*
 * Handles a tap on a built-in effect in the sticker panel. For users with neither the remove-ad
 * flag nor the monthly prime flag, the tap is gated first: the first five positions only open the
 * prime view, and later positions can be consumed by a rate-dialog schedule kept in shared
 * preferences and the static RateDialogHelper.clickCount. A tap that passes the gate marks the
 * item selected in the adapter. It then works through the activity reached via the adapter's
 * listener: tapping the current entry again clears it, and any other entry is applied while the
 * other effect panels are reset.
 */
package app.effect.download;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.click.StickerPanelCallback;
import app.common.AppUtil;
import app.effect.download.data.EffectModels;
import app.update.RateDialogHelper;

import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

/**
 * One instance is bound to each list position; position indexes both adapter.effects and the
 * adapter's selection state.
 */
public class EffectClickListener implements View.OnClickListener {
    public final EffectAdapter adapter;
    public final int           position;


    public EffectClickListener(EffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Picks which rate dialog is shown later: the Activity-based one on API 21 and above, the
        // legacy one below that.
        boolean showMaterialTheme = false;
        if (Build.VERSION.SDK_INT >= 21) {
            showMaterialTheme = true;
        }
        // The gate applies only when both preferences are false; if either one is set, the tap
        // goes straight to selection.
        if (!PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_prime_month", false)) {
            // For these users, positions 0 to 4 are never selected; the tap only broadcasts
            // show_prime_view and returns.
            if (position < 5) {
                AppUtil.sendLocalBroadcast("show_prime_view", LocalBroadcastManager.getInstance(adapter.context));
                return;
            } else if (PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                // 显示 mix 的第一个 prime effect 的时候
                if (!PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                    // The first tap that reaches here only stores the flag and the current time,
                    // which starts the 8-hour window checked below, and the tap is not applied.
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                    AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(adapter.context).edit(), "show_prime_rate_dialog_time");
                    return;
                } else {
                    // clickCount is static and resets to 0 on its second count either way. The
                    // dialog shows only if more than 8 hours (28800 s) passed since the stored
                    // time, and that tap is then not applied.
                    RateDialogHelper.clickCount++;
                    if (RateDialogHelper.clickCount == 2) {
                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(adapter.context).getLong("show_prime_rate_dialog_time", 0)) / 1000 > (3600 * 8)) {
                            RateDialogHelper.clickCount = 0;
                            if (showMaterialTheme) {
                                // On this path adapter.context is cast to Activity, so it has to
                                // be one.
                                RateDialogHelper.showRateDialog((Activity) adapter.context);
                            } else {
                                RateDialogHelper.showRateDialogLegacy(adapter.context);
                            }
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(adapter.context).edit(), "show_prime_rate_dialog_time");
                            return;
                        } else {
                            RateDialogHelper.clickCount = 0;
                        }
                    }
                }
            }
        }
        // The selection is stored and redrawn before the listener check, so the highlight moves
        // even when no listener is set.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();

        if (adapter.listener != null) {
            EffectModels.EffectEntry entry = adapter.effects.get(position);
            EffectAdapter.OnEffectChangeListener listener = adapter.listener;
            // The listener has to be a StickerPanelCallback; any other implementation throws
            // ClassCastException here.
            StickerPanelCallback callback = (StickerPanelCallback) listener;


            // 用户本次点击和上次点击是同一个贴纸
            if (callback.activity.currentEffect != null && callback.activity.currentEffect.equals(entry)) {
                callback.activity.resetStickers();

                callback.activity.effectDeleteButton.setVisibility(FrameLayout.INVISIBLE);
                callback.activity.compareButton.setVisibility(FrameLayout.INVISIBLE);

                // The compare button is shown again when a filter or beauty adjustment is still
                // active after the sticker is removed.
                if (callback.activity.isFilterActive || callback.activity.beautyActive) {
                    callback.activity.compareButton.setVisibility(FrameLayout.VISIBLE);
                }

            } else {
                String statsKey = "main_click_local_effect_para";
                // indexOf returns -1 when the entry is not in EffectModels.entries, and that -1 is
                // what gets logged.
                String statsValue = String.valueOf(EffectModels.entries.indexOf(entry));
                MobclickAgent.onEvent(callback.activity, statsKey, statsValue);
                callback.activity.deleteRequested = true;
                callback.activity.updateBeautyLevel(10004);

                callback.activity.effectDeleteButton.setVisibility(FrameLayout.VISIBLE);
                callback.activity.filterDeleteButton.setVisibility(FrameLayout.INVISIBLE);
                callback.activity.compareButton.setVisibility(FrameLayout.VISIBLE);
                callback.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);

                callback.activity.updateHdrIcon();
                callback.activity.resetTiltShift();


                // pendingCallbackD is cleared for every entry except the first one in
                // EffectModels.entries.
                if (!entry.equals(EffectModels.entries.get(0))) {
                    callback.activity.pendingCallbackD = null;
                }
                callback.activity.resetBottomPanel();
                callback.activity.applyEffectItem(entry);
                // Clearing the online, frame and download adapters leaves this panel as the only
                // one showing a selection.
                callback.activity.onlineEffectAdapter.clearSelection();
                callback.activity.onlineFrameEffectAdapter.resetSelection();
                callback.activity.downloadEffectAdapter.resetDownloads();
                CameraApplication.stickerEnabled = false;

                //贴纸埋点
                if (entry.id.equals("10012_2")){
                    MobclickAgent.onEvent(callback.activity, "main_click_firststicker");
                }
            }
        }


    }
}
