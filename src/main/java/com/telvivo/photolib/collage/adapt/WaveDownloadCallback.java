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
 * Download callback for the "wave" sticker set. The preference key, the folder under stickerDir
 * and the W argument all use this one key and must stay equal.
 */
public class WaveDownloadCallback extends c_2 {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * The caller fills index 0 with the start time. Index 1 is set on completion.
     */
    public final long[] times;
    public final Dialog dialog;

    public WaveDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Shows the row's download button again and clears isWaveDownloading, so a later tap can
     * retry. Only this row is refreshed.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stopAnimation();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "wave", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isWaveDownloading = false;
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
            // Elapsed milliseconds. For example, 2000 and 7000 give 5000.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // A throw anywhere in this block leaves isWaveDownloading true and the selection
                // unchanged.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("wave", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stopAnimation();
                // Removed after P0 has read it, never before.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isWaveDownloading = false;
                // Updated before notifyDataSetChanged, so rebound rows see the new selection.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "wave");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // Kept separate, so a failure above still dismisses the dialog.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
