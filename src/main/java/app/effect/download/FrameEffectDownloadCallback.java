/*
 * Receives OkGo file-download events for one frame effect row and keeps the row, the adapter's
 * dialog and the stored status in step. Progress fills the dialog's bar, and the final update logs
 * the elapsed seconds. Success extracts the download, marks the key "downloaded", deletes the
 * downloaded file and selects the effect with type 3. Errors reset the row, hide its status view
 * and clear the key so the click listener offers the download again.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

import app.common.AppUtil;
import app.camera.click.OnlineFrameEffectSelectListener;
import com.camera.function.main.flyu.effect.EffectDirectory;
import app.effect.download.data.EffectModels;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FrameEffectDownloadCallback extends FileCallback {

    public final OnlineFrameEffectAdapter adapter;
    public final OnlineFrameEffectAdapter.ThumbViewHolder holder;
    /**
     * Wall-clock milliseconds at which the download started; downloadProgress turns the difference
     * into whole seconds.
     */
    public final long startTime;
    public final String key;
    /**
     * Stored as the adapter's selectedIndex on success and used as the OkGo cancel tag on error.
     */
    public final int position;
    public final MarqueeTextView statusText;
    public final NumberProgressBar progressBar;

    public FrameEffectDownloadCallback(OnlineFrameEffectAdapter adapter, String tag, String fileDir, OnlineFrameEffectAdapter.ThumbViewHolder holder, String key, int position, MarqueeTextView statusText, NumberProgressBar progressBar, long startTime) {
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

            // Extraction must come before the delete below, since it reads the downloaded file at
            // this path.
            EffectDirectory.extractEffect(response.body().getAbsolutePath());

            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloaded").apply();


            File temp = response.body();
            if (temp != null && temp.exists()) {
                temp.delete();
            }

            // The item points at cacheDir/key, the same folder FrameEffectClickListener checks
            // before it selects an effect that was downloaded earlier.
            File destFile = new File(adapter.cacheDir + File.separator + key);
            adapter.selectedIndex = position;
            // Every frame key gets type 3, unlike the online effect callback, which picks 0, 2 or
            // 3 by key.
            EffectModels.EffectItem effectItem = new EffectModels.EffectItem(key, 3, destFile.getPath(), key, "effect");
            if (adapter.effectChangeListener != null) {
                ((OnlineFrameEffectSelectListener) adapter.effectChangeListener).onEffectSelected(effectItem);
            }

            // Rebinding after selectedIndex changes redraws the selection before the dialog is
            // dismissed.
            adapter.notifyDataSetChanged();
            adapter.dialog.dismiss();
        }
    }

    @Override
    public void onError(Response<File> response) {
        // OkGo's default error handling runs first, then the dialog text reports the failure.
        super.onError(response);
        statusText.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(position);
        holder.loadingView.setVisibility(View.GONE);
        holder.loadingView.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.GONE);
        // A null status is what FrameEffectClickListener needs before it will start a download
        // again.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();

        // Deletes any partial file that the failed request left on disk.
        File tempData = response.body();
        if (tempData != null && tempData.exists()) {
            tempData.delete();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void downloadProgress(Progress progress) {
        int percent = AppUtil.computeProgress(progress.currentSize * 1f, progress.totalSize, 1f, 100f);
        progressBar.setProgress(percent);

        // Only a progress update where the current size equals the total shows the finished text
        // and sends analytics.
        if (progress.currentSize == progress.totalSize) {
            statusText.setText(adapter.context.getResources().getString(R.string.downloaded));
            // Truncating division: 12,800 ms gives 12, while 45,000 ms gives 45, which the branch
            // below sends as "31".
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
