/*
 * Receives OkGo file-download events for one online effect row and keeps that row, its dialog and
 * the stored status in step. Progress updates fill the dialog's bar and, once every byte has
 * arrived, log the elapsed seconds to analytics. Success extracts the file, marks the key
 * "downloaded", deletes the downloaded file and selects the effect. Errors roll the row and the
 * status back to not downloaded. The key is both the SharedPreferences entry and the folder name
 * under the adapter's cache directory.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

import app.common.AppUtil;
import app.camera.click.OnlineEffectSelectListener;
import com.camera.function.main.flyu.effect.EffectDirectory;
import app.effect.download.data.EffectModels;

import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class EffectDownloadCallback extends FileCallback {

    public final OnlineEffectAdapter adapter;
    public final OnlineEffectAdapter.EffectViewHolder holder;
    /**
     * Wall-clock milliseconds at which the download began; downloadProgress subtracts it from the
     * current time to get whole seconds.
     */
    public final long startTime;
    public final String key;
    /**
     * Row index, which becomes the adapter's selected position on success and the tag cancelled on
     * error.
     */
    public final int position;
    public final MarqueeTextView statusText;
    public final NumberProgressBar progressBar;

    public EffectDownloadCallback(OnlineEffectAdapter adapter, String tag, String fileDir, OnlineEffectAdapter.EffectViewHolder holder, String key, int position, MarqueeTextView statusText, NumberProgressBar progressBar, long startTime) {
        // Both strings go straight to OkGo's FileCallback, which uses them to decide where the
        // downloaded file is written.
        super(tag, fileDir);
        this.adapter = adapter;
        this.holder = holder;
        this.key = key;
        this.position = position;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Response<File> response) {
        // Nothing in the row changes unless response.isSuccessful() is true.
        if (response.isSuccessful()) {
            holder.loadingView.setVisibility(View.GONE);
            holder.loadingView.stop();

            // Extraction has to run before the delete below, because it reads the downloaded file
            // at this path.
            EffectDirectory.extractEffect(response.body().getAbsolutePath());

            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloaded").apply();


            File temp = response.body();
            if (temp != null && temp.exists()) {
                temp.delete();
            }

            // The selected item points at the folder cacheDir/key, not at the download file that
            // was just deleted.
            File destFile = new File(adapter.cacheDir + File.separator + key);
            adapter.selectedPosition = position;
            // The second EffectItem argument depends on the key. "local_1" gets 0, "local_3" and
            // "local_4" get 2, and any other key, for example "local_2", gets 3.
            if (key.equals("local_1")) {
                EffectModels.EffectItem effectItem = new EffectModels.EffectItem(key, 0, destFile.getPath(), key, "effect");
                // The cast throws ClassCastException if the listener is some other type; a null
                // listener only skips the notification.
                if (adapter.effectChangeListener != null) {
                    ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(effectItem);
                }
            } else if (key.equals("local_3") || key.equals("local_4")) {
                EffectModels.EffectItem effectItem = new EffectModels.EffectItem(key, 2, destFile.getPath(), key, "effect");
                if (adapter.effectChangeListener != null) {
                    ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(effectItem);
                }
            } else {
                EffectModels.EffectItem effectItem = new EffectModels.EffectItem(key, 3, destFile.getPath(), key, "effect");
                if (adapter.effectChangeListener != null) {
                    ((OnlineEffectSelectListener) adapter.effectChangeListener).onEffectSelected(effectItem);
                }
            }

            // Rebinding after selectedPosition changes lets every visible row redraw its selection
            // state.
            adapter.notifyDataSetChanged();
            adapter.downloadDialog.dismiss();
        }
    }

    @Override
    public void onError(Response<File> response) {
        // OkGo's default error handling runs before the row is reset.
        super.onError(response);
        statusText.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(position);
        holder.loadingView.setVisibility(View.GONE);
        holder.loadingView.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);

        // Clearing the key returns the effect to not downloaded, so a later tap can start a fresh
        // download.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();

        // Removes any partly written file that the failed request left behind.
        File tempData = response.body();
        if (tempData != null && tempData.exists()) {
            tempData.delete();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void downloadProgress(Progress progress) {
        // The helper gets the bytes received as a float, the total and the bounds 1 and 100, and
        // its result goes to the bar unchanged.
        int percent = AppUtil.computeProgress(progress.currentSize * 1f, progress.totalSize, 1f, 100f);
        progressBar.setProgress(percent);

        // Only an update where every byte has arrived shows the finished text and logs the timing.
        if (progress.currentSize == progress.totalSize) {
            statusText.setText(adapter.context.getResources().getString(R.string.downloaded));
            // Integer division truncates to whole seconds: a download that took 12,800 ms logs
            // "12", and one of 30,900 ms logs "30".
            long timeInterval = (System.currentTimeMillis() - startTime) / 1000;
            // durations above 30 seconds are reported as "31"
            if (timeInterval <= 30) {
                MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", String.valueOf(timeInterval));
            } else {
                MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", "31");
            }
        }
    }
}
