/*
 * Carries one OkGo file download of a zipped sticker set for a StickerTypeAdapter row.
 * downloadProgress updates the bar and label from the byte count. onSuccess unzips into
 * stickerDir, saves the path, deletes the archive, selects the row and dismisses the dialog.
 * onError brings back the row's download button and clears the saved path. State is shared with
 * the adapter (selectedPosition, selectedPath, isEmojisDownloading) and with the caller via times.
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
 * Download callback for the "emojis" sticker set. That key doubles as the preference key, the
 * folder under stickerDir and the putPreference key, so they must agree.
 */
public class EmojisDownloadCallback extends FileCallback {
    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter.ItemClickListener parent;
    /**
     * The caller's array: index 0 must hold the start time in milliseconds, and onSuccess puts the
     * end time in index 1, so it needs at least two entries.
     */
    public final long[] times;
    public final Dialog dialog;

    public EmojisDownloadCallback(StickerTypeAdapter.ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        // The strings feed FileCallback's two-string constructor, which in OkGo gives the
        // destination folder and file name.
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Invoked also by onSuccess's catch, so it can run after the whole file arrived and will
     * delete that archive.
     */
    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        textView.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(parent.position);
        parent.holder.loadingView.stop();
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        app.common.AppUtil.putPreference(parent.adapter.context, "emojis", null);
        parent.adapter.selectedPosition = 0;
        File file = response.body();
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isEmojisDownloading = false;
        parent.adapter.notifyItemChanged(parent.position);
    }

    @Override
    public void downloadProgress(Progress progress) {
        int f = app.common.AppUtil.computeProgress(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(f);
        // Exact equality only: when the total never equals the byte count, the label remains
        // Downloading.
        if (progress.currentSize == progress.totalSize) {
            textView.setText("Downloaded");
        } else {
            textView.setText("Downloading");
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        // When false, nothing below executes, so the row, flag and dialog keep their current
        // state.
        if (response.isSuccessful()) {
            times[1] = System.currentTimeMillis();
            // Whole seconds capped at 31: start 5000 ms and end 13000 ms give 8000 / 1000 = 8,
            // while a 35-second download reports 31.
            MobclickAgent.onEvent(parent.adapter.stickerView.getContext(), "download_time_live_sticker_para", String.valueOf(Math.min((times[1] - times[0]) / 1000, 31)));
            try {
                // If this or a later step throws, onError below restores the download state.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("emojis", response.body().getAbsolutePath()).apply();
                parent.holder.loadingView.stop();
                parent.holder.loadingView.setVisibility(View.GONE);
                // Must stay after unzipFile, which reads this file's path.
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isEmojisDownloading = false;
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                // Relies on the archive unpacking to a folder named after the key under
                // stickerDir; the path is handed to the sticker view and saved in selectedPath.
                File file2 = new File(parent.adapter.stickerDir + File.separator + "emojis");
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
