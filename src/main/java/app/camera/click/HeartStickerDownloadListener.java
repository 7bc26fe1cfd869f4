/*
 * Handles taps on the "heart" sticker tab. Its state is kept in the default SharedPreferences
 * under the key "heart", where null, "downloading" and "downloaded" are the values the code
 * checks. A tap does one of three things: it starts a download, resets a state that no longer
 * matches the disk, or selects the tab and hands the folder path to the select listener. Each tap
 * sets clickPending first, and any exception is swallowed.
 */
package app.camera.click;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.ui.StickerTabAdapter;
import com.camera.one.hw.camera.R;

import java.io.File;

import com.camera.function.main.flyu.effect.EffectDirectory;
import app.update.ImageUtils;
import app.toast.ToastUtil;

public class HeartStickerDownloadListener implements View.OnClickListener {
    public final StickerTabAdapter adapter;
    public final StickerTabAdapter.ViewHolder holder;
    /**
     * Adapter position of this tab; it is stored as selectedPosition and passed to the select
     * listener.
     */
    public final int position;

    public HeartStickerDownloadListener(StickerTabAdapter adapter, int i, StickerTabAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            this.adapter.clickPending = true;
            String string = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getString("heart", null);
            // The sticker folder is expected at the effect directory plus "/heart"; it is only
            // checked once the preference says "downloaded".
            File file = new File(EffectDirectory.getPath() + File.separator + "heart");
            // Not downloaded yet: start the download if online and none is running
            if (string == null || !string.equals("downloaded")) {
                if (ImageUtils.isNetworkAvailable(this.adapter.context)) {
                    // Only a null state starts a download. Any other value that is not
                    // "downloaded", such as "downloading", makes the tap do nothing, so repeated
                    // taps do not start a second download.
                    if (string == null) {
                        try {
                            this.holder.downloadProgress.setVisibility(View.VISIBLE);
                            this.holder.downloadProgress.start();
                            this.holder.downloadIcon.setVisibility(View.GONE);
                            // The state is written as "downloading" before startDownload runs, so
                            // a quick second tap lands in the do-nothing branch. A local
                            // "stop_sleep_timer" broadcast is then sent.
                            PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString("heart", "downloading").apply();
                            StickerTabAdapter.startDownload(this.adapter, this.holder, this.position, "heart");
                            LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("stop_sleep_timer"));
                            return;
                        } catch (Exception unused) {
                            // If starting the download throws, the spinner is hidden and stopped,
                            // the icon is shown again and the state goes back to null, so the next
                            // tap retries.
                            this.holder.downloadProgress.setVisibility(View.INVISIBLE);
                            this.holder.downloadProgress.stop();
                            this.holder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString("heart", null).apply();
                            ToastUtil.makeText(this.adapter.context, R.string.error, 0).show();
                            return;
                        }
                    }
                    return;
                }
                ToastUtil.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
                return;
            }
            // Marked as downloaded but the folder is missing: reset the download state
            if (!file.exists() || !file.isDirectory()) {
                // The preference says "downloaded" but no folder exists. Clearing the selection
                // and the state lets the next tap download again.
                this.adapter.selectedPosition = -1;
                PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString("heart", null).apply();
                this.adapter.notifyDataSetChanged();
                return;
            }
            this.adapter.selectedPosition = this.position;
            this.adapter.notifyDataSetChanged();
            if (this.adapter.selectListener != null) {
                ((StickerTabSelectListener) this.adapter.selectListener).onTabSelected(this.holder.itemView, this.position, file.getAbsolutePath());
            }
            PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putInt("sticker_tab_click_index", 3).apply();
        } catch (Exception unused2) {
        }
    }
}
