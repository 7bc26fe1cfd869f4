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
 * Download callback for the "emojis" sticker set. That key doubles as the preference key, the
 * folder under stickerDir and the W argument, so they must agree.
 */
public class EmojisDownloadCallback extends c_2 {
    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * The array is shared with the caller. Index 0 is the start time and index 1 is filled in
     * here.
     */
    public final long[] times;
    public final Dialog dialog;

    public EmojisDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Restores the download button, resets selectedPosition to 0 and clears isEmojisDownloading,
     * so the set can be fetched again.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.stopAnimation();
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "emojis", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isEmojisDownloading = false;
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
            // Milliseconds between start and finish. For example, 500 and 3500 give 3000.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // If this or a later step throws, the flag reset and selection below are skipped.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("emojis", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.stopAnimation();
                parent.holder.loadingView.setVisibility(View.GONE);
                // Must stay after P0, which reads this file's path.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isEmojisDownloading = false;
                // Assigned before the full refresh, so every rebound row reflects it.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "emojis");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // In its own try, so the dialog is dismissed whatever happened above.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
