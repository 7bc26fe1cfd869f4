package com.telvivo.photolib.collage.adapt;

import a.a.b.b.g.j_2;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import c.f.a.a.n.w3;
import c.v.a.d.c_2;
import c.v.a.h.a_2;

import com.base.common.UI.MarqueeTextView;
import com.base.common.UI.seekbar.NumberProgressBar;
import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Download callback for the "heart" sticker set. One key drives the preference, the folder under
 * stickerDir and the W argument, so they must be identical.
 */
public class HeartDownloadCallback extends c_2 {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * Index 0 holds the start time from the caller. Index 1 is stamped on success.
     */
    public final long[] times;
    public final Dialog dialog;

    public HeartDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Puts the row back to not-downloaded and clears isHeartDownloading, so another tap can
     * restart the download.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.stopAnimation();
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "heart", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isHeartDownloading = false;
        parent.adapter.notifyItemChanged(parent.position);
    }

    @Override
    public void c(Progress progress) {
        int f = c.b.b.a.a_2.f(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(f);

        if (progress.currentSize == progress.totalSize) {
            textView.setText("Downloaded");
        } else {
            textView.setText("Downloading");
        }
    }

    @Override
    public void b(a_2<File> response) {
        if (response.b()) {
            times[1] = System.currentTimeMillis();
            // Elapsed milliseconds. For example, 4000 and 10000 give 6000.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // If anything here throws, the remaining steps, including the flag reset, do not
                // run.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("heart", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.stopAnimation();
                parent.holder.loadingView.setVisibility(View.GONE);

                // Must come after P0 has read this path.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isHeartDownloading = false;
                // Assigned before notifyDataSetChanged, so every row rebinds with the new
                // selection.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "heart");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // Own try, so dismissal happens even after an exception above.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
