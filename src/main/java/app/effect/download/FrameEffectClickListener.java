/*
 * Handles a tap on a frame effect row according to the status stored in SharedPreferences under
 * that row's key. A "downloaded" key whose folder exists selects the effect, and a "downloaded"
 * key whose folder is missing is reset. A null status with the network up marks the key
 * "downloading", opens the adapter's download dialog and broadcasts "stop_sleep_timer". The shown
 * download callback and cancel listener later set the key to "downloaded" or back to null.
 */
package app.effect.download;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppUtil;
import app.camera.click.OnlineFrameEffectSelectListener;
import app.update.ImageUtils;
import app.effect.download.data.EffectModels;
import app.toast.ToastUtil;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.one.hw.camera.R;

import java.io.File;

public class FrameEffectClickListener implements View.OnClickListener {
    public final OnlineFrameEffectAdapter adapter;
    public final int position;
    public final OnlineFrameEffectAdapter.ThumbViewHolder holder;

    public FrameEffectClickListener(OnlineFrameEffectAdapter adapter, int position, OnlineFrameEffectAdapter.ThumbViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position must be a valid index into effectKeys. The same key names both the
        // preference entry and the folder under cacheDir.
        String key = adapter.effectKeys[position];
        String status = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(key, null);
        File destDir = new File(adapter.cacheDir + File.separator + key);
        if (status != null && status.equals("downloaded")) {
            // Checking the folder, not just the flag, catches a cache that was cleared while the
            // stored status still reads "downloaded".
            if (destDir.exists() && destDir.isDirectory()) {
                adapter.selectedIndex = position;
                // Frame effects always use type 3 here, just as FrameEffectDownloadCallback does
                // on success.
                EffectModels.EffectItem effectItem = new EffectModels.EffectItem(key, 3, destDir.getPath(), key, "effect");
                if (adapter.effectChangeListener != null) {
                    ((OnlineFrameEffectSelectListener) adapter.effectChangeListener).onEffectSelected(effectItem);
                }
                adapter.notifyDataSetChanged();
            } else {
                // marked as downloaded but the folder is gone: forget the download state
                adapter.resetSelection();
                // Nothing is selected on this tap; the next tap finds a null status and goes down
                // the download path.
                AppUtil.putPreference(adapter.context, key, null);
            }
        } else {
            if (ImageUtils.isNetworkAvailable(adapter.context)) {
                // A "downloading" status fails this check, so taps made while a download is
                // running do nothing.
                if (status == null) {
                    try {
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.loadingView.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.GONE);
                        // The status is written before the dialog opens, so a second tap lands in
                        // the "downloading" case rather than starting another download.
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloading").apply();
                        OnlineFrameEffectAdapter.showDownloadDialog(adapter, holder, position, key);
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("stop_sleep_timer"));
                    } catch (Exception e) {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.loadingView.stop();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.statusView.setVisibility(View.GONE);
                        AppUtil.putPreference(adapter.context, key, null);
                        ToastUtil.makeText(adapter.context, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                try {
                    // Failures while showing the toast are swallowed, so a tap without network
                    // never throws.
                    ToastUtil.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }
}
