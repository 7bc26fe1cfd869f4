/*
 * Handles one OkGo file download of a zipped sticker set for a StickerTypeAdapter row.
 * downloadProgress mirrors the byte count into the bar and label. onSuccess unzips into
 * stickerDir, saves the path, deletes the archive, selects the row and dismisses the dialog.
 * onError restores the row's download button and clears the saved path. State is shared with the
 * adapter (selection, selectedPath, isAlienDownloading) and with the caller through times.
 */
package com.telvivo.photolib.collage.adapt;


import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.blankj.utilcode.util.ZipUtils;

import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import com.umeng.analytics.MobclickAgent;

/**
 * Download callback for the "alien" sticker set. The same key serves the preference, the folder
 * under stickerDir and the putPreference key, so they must stay equal.
 */
public class AlienDownloadCallback extends FileCallback {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter.ItemClickListener parent;
    /**
     * Owned by the caller: index 0 must already hold the start time in milliseconds, and onSuccess
     * writes the finish time into index 1, so at least two slots are needed.
     */
    public final long[] times;
    public final Dialog dialog;

    public AlienDownloadCallback(StickerTypeAdapter.ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        // Both strings go to FileCallback's two-string constructor, which in OkGo names the
        // destination folder and file for the download.
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Also called from onSuccess's catch, so it can run after a complete download, and it then
     * deletes that archive too.
     */
    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        textView.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stop();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        app.common.AppUtil.putPreference(parent.adapter.context, "alien", null);
        parent.adapter.selectedPosition = 0;
        File file = response.body();
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isAlienDownloading = false;
        parent.adapter.notifyItemChanged(parent.position);
    }

    @Override
    public void downloadProgress(Progress progress) {
        int f = app.common.AppUtil.computeProgress(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(f);
        // Exact equality: if the reported total never matches the byte count, the label stays on
        // Downloading.
        if (progress.currentSize == progress.totalSize) {
            textView.setText("Downloaded");
        } else {
            textView.setText("Downloading");
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        // When this is false nothing below runs, so the row, the flag and the dialog stay as they
        // were.
        if (response.isSuccessful()) {
            times[1] = System.currentTimeMillis();
            // Whole seconds, capped at 31: start 2000 ms and end 14700 ms give 12700 / 1000 = 12,
            // while a 50-second download reports 31.
            MobclickAgent.onEvent(parent.adapter.stickerView.getContext(), "download_time_live_sticker_para", String.valueOf(Math.min((times[1] - times[0]) / 1000, 31)));
            try {
                // Any throw from here resets the download state and skips the selection change.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("alien", response.body().getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stop();
                // Kept after unzipFile, which reads this path.
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isAlienDownloading = false;
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                // Assumes the archive unpacks into a folder named after the key directly under
                // stickerDir; that path goes to the sticker view and into selectedPath.
                File file2 = new File(parent.adapter.stickerDir + File.separator + "alien");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
                onError(response);
                return;
            }

            // Reached only on success: a failure above leaves the dialog open with its message.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
