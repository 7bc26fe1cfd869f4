/*
 * Manages one OkGo file download of a zipped sticker set for a StickerTypeAdapter row.
 * downloadProgress copies the byte count into the bar and label. onSuccess unzips into stickerDir,
 * saves the path, deletes the archive, selects the row and dismisses the dialog. onError restores
 * the row's download button and clears the saved path. It shares selectedPosition, selectedPath
 * and isWaveDownloading with the adapter, and the times array with the caller.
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
 * Download callback for the "wave" sticker set. The preference key, the folder under stickerDir
 * and the putPreference key all use this one key and must stay equal.
 */
public class WaveDownloadCallback extends FileCallback {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter.ItemClickListener parent;
    /**
     * Owned by the caller: index 0 must contain the start time in milliseconds, and onSuccess
     * fills index 1 with the end time, so two slots are the minimum.
     */
    public final long[] times;
    public final Dialog dialog;

    public WaveDownloadCallback(StickerTypeAdapter.ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        // Both strings are passed to FileCallback's two-string constructor, which in OkGo gives
        // the destination folder and file name.
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * onSuccess's catch also ends up here, so this can run after a complete download and delete
     * that archive.
     */
    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        textView.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stop();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        app.common.AppUtil.putPreference(parent.adapter.context, "wave", null);
        parent.adapter.selectedPosition = 0;
        File file = response.body();
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isWaveDownloading = false;
        parent.adapter.notifyItemChanged(parent.position);
    }

    @Override
    public void downloadProgress(Progress progress) {
        int f = app.common.AppUtil.computeProgress(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(f);
        // Equality must be exact; if the total never matches the byte count, the label keeps
        // showing Downloading.
        if (progress.currentSize == progress.totalSize) {
            textView.setText("Downloaded");
        } else {
            textView.setText("Downloading");
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        // If false, nothing further happens, so the row, flag and dialog keep their state.
        if (response.isSuccessful()) {
            times[1] = System.currentTimeMillis();
            // Whole seconds, capped at 31: start 2000 ms and end 27600 ms give 25600 / 1000 = 25,
            // while 80 seconds report 31.
            MobclickAgent.onEvent(parent.adapter.stickerView.getContext(), "download_time_live_sticker_para", String.valueOf(Math.min((times[1] - times[0]) / 1000, 31)));
            try {
                // A throw anywhere in this block is handled by onError, which clears
                // isWaveDownloading and resets the row.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("wave", response.body().getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stop();
                // Removed after unzipFile has read it, never before.
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isWaveDownloading = false;
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                // Assumes the archive extracts to a folder named after the key directly under
                // stickerDir; this path is given to the sticker view and kept in selectedPath.
                File file2 = new File(parent.adapter.stickerDir + File.separator + "wave");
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
