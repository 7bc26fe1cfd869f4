/*
 * Handles one OkGo file download of a zipped sticker set for a StickerTypeAdapter row.
 * downloadProgress shows the byte count in the bar and label. onSuccess unzips into stickerDir,
 * records the path, deletes the archive, selects the row and dismisses the dialog. onError returns
 * the row to its download button and clears the recorded path. State is shared with the adapter
 * (selectedPosition, selectedPath, isHeartLoveDownloading) and with the caller through times.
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
 * Download callback for the "heart_love" sticker set. One key names the preference, the folder
 * under stickerDir and the putPreference key, so all three must match.
 */
public class HeartLoveDownloadCallback extends FileCallback {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter.ItemClickListener parent;
    /**
     * From the caller: index 0 must already hold the start time in milliseconds, and onSuccess
     * writes the end time into index 1, so the array needs two or more slots.
     */
    public final long[] times;
    public final Dialog dialog;

    public HeartLoveDownloadCallback(StickerTypeAdapter.ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        // These strings reach FileCallback's two-string constructor, which in OkGo takes the
        // destination folder and file name.
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Also entered from onSuccess's catch, so it can follow a complete download and delete that
     * archive.
     */
    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        textView.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stop();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        app.common.AppUtil.putPreference(parent.adapter.context, "heart_love", null);
        parent.adapter.selectedPosition = 0;
        File file = response.body();
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isHeartLoveDownloading = false;
        parent.adapter.notifyItemChanged(parent.position);
    }

    @Override
    public void downloadProgress(Progress progress) {
        int f = app.common.AppUtil.computeProgress(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(f);
        // Exact equality is required; if the total never matches the byte count, the label stays
        // at Downloading.
        if (progress.currentSize == progress.totalSize) {
            textView.setText("Downloaded");
        } else {
            textView.setText("Downloading");
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        // When false, nothing below runs, so the row, flag and dialog are left in their
        // downloading state.
        if (response.isSuccessful()) {
            times[1] = System.currentTimeMillis();
            // Whole seconds capped at 31: start 7000 ms and end 19000 ms give 12000 / 1000 = 12,
            // while 48 seconds report 31.
            MobclickAgent.onEvent(parent.adapter.stickerView.getContext(), "download_time_live_sticker_para", String.valueOf(Math.min((times[1] - times[0]) / 1000, 31)));
            try {
                // An exception from here skips the selection update below; the catch resets the row
                // through onError.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("heart_love", response.body().getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stop();
                // Deleted only once unzipFile has used this path.
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isHeartLoveDownloading = false;
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                // Relies on the archive extracting into a folder named after the key under
                // stickerDir; this path goes to the sticker view and becomes selectedPath.
                File file2 = new File(parent.adapter.stickerDir + File.separator + "heart_love");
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
