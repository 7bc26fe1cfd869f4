/*
 * Handles a tap on an online sticker. A shared preference keyed by the sticker name holds its
 * download state: null means not downloaded, downloading is set when a download starts, and only
 * the value downloaded counts as ready. With a network, a tap on a null state opens the download
 * dialog. A tap on a ready sticker whose folder exists under the adapter's cacheDir builds an
 * EffectItem and passes it to the OnlineEffectSelectListener. If that folder is missing, the state
 * is reset so the next tap downloads again.
 */
package app.effect.download;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.click.OnlineEffectSelectListener;
import app.common.AppUtil;
import app.effect.download.data.EffectModels;
import app.toast.ToastUtil;
import app.update.ImageUtils;

import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.one.hw.camera.R;

import java.io.File;

public class OnlineEffectClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter adapter;
    public final int position;
    public final OnlineEffectAdapter.EffectViewHolder holder;

    public OnlineEffectClickListener(OnlineEffectAdapter adapter, int position, OnlineEffectAdapter.EffectViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String effectName = adapter.effectNames[position];
        if (effectName.contains("sticker_")) {
            // Removes the first eight characters, the length of sticker_, so sticker_cat becomes
            // cat; the shortened name is the key for both the preference and the folder.
            effectName = effectName.substring(8);
        }
        String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(effectName, null);
        File sticker = new File(adapter.cacheDir + File.separator + effectName);
        // A value of downloading also enters this branch, but only null starts work below, so
        // repeated taps during a download do nothing beyond the network check.
        if (path == null || !path.equals("downloaded")) { // not downloaded
            if (ImageUtils.isNetworkAvailable(adapter.context)) {
                try {
                    // First, the sticker is not downloaded
                    if (path == null) {
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.loadingView.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                        // The state is written before the dialog opens, so a second tap reads
                        // downloading instead of null and starts no second download.
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(effectName, "downloading").apply();
                        OnlineEffectAdapter.showDownloadDialog(adapter, holder, position, effectName);
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("stop_sleep_timer"));
                    }
                } catch (Exception e) {
                    // On failure the spinner and download icon are restored and the preference is
                    // set back to null, so a later tap retries.
                    holder.loadingView.setVisibility(View.GONE);
                    holder.loadingView.stop();
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    AppUtil.putPreference(adapter.context, effectName, null);
                    ToastUtil.makeText(adapter.context, R.string.error, Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    ToastUtil.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
        } else {
            // already downloaded
            if (sticker.exists() && sticker.isDirectory()) {
                // selectedPosition is set before the callback, but the list is redrawn only after
                // it.
                adapter.selectedPosition = position;

                EffectModels.EffectItem item;
                // Uses the same name-to-kind mapping as the local list: local_1 gives kind 0,
                // local_3 and local_4 give kind 2, and every other name gives kind 3.
                if (effectName.equals("local_1")) {
                    item = new EffectModels.EffectItem(effectName, 0, sticker.getPath(), effectName, "effect");
                    if (adapter.effectChangeListener != null) {
                        ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                } else if (effectName.equals("local_3") || effectName.equals("local_4")) {
                    item = new EffectModels.EffectItem(effectName, 2, sticker.getPath(), effectName, "effect");
                    if (adapter.effectChangeListener != null) {
                        ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                } else {
                    item = new EffectModels.EffectItem(effectName, 3, sticker.getPath(), effectName, "effect");
                    if (adapter.effectChangeListener != null) {
                        ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                }
                adapter.notifyDataSetChanged();
            } else { // downloaded files are missing
                // Clearing the preference returns the sticker to the not-downloaded state before
                // the selection is cleared.
                AppUtil.putPreference(adapter.context, effectName, null);
                adapter.clearSelection();
            }
        }
    }
}
