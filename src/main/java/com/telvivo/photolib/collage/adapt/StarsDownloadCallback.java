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
 * Download callback for the "stars" sticker set. The key is reused as the preference key, the
 * folder under stickerDir and the W argument, and these must match.
 */
public class StarsDownloadCallback extends c_2 {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * Index 0 must hold the caller's start time. Index 1 is set here.
     */
    public final long[] times;
    public final Dialog dialog;

    public StarsDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Returns the row to its download state and clears isStarsDownloading, letting the user try
     * again.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.stopAnimation();
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "stars", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isStarsDownloading = false;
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
            // Elapsed milliseconds. For example, 1500 and 6500 give 5000.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // Exceptions from here skip the flag reset and selection steps below.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("stars", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.stopAnimation();
                parent.holder.loadingView.setVisibility(View.GONE);
                // The file is removed only after P0 has read its path.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isStarsDownloading = false;
                // Must come before notifyDataSetChanged, so rebound rows see it.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "stars");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // Separate try, so the dialog is dismissed regardless of the block above.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
