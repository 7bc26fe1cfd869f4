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
 * Download callback for the "diary_love" sticker set. The same key names the preference, the
 * folder under stickerDir and the W argument, so all three must match.
 */
public class DiaryLoveDownloadCallback extends c_2 {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * Index 0 must already hold the start time when the download ends. Index 1 is written here.
     */
    public final long[] times;
    public final Dialog dialog;

    public DiaryLoveDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Puts the row back in its not-downloaded look and clears isDiaryLoveDownloading, so the
     * download can be started again.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stopAnimation();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "diary_love", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isDiaryLoveDownloading = false;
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
            // This is elapsed milliseconds. For example, start 1000 and end 4500 give 3500.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // Any exception from here on skips the later steps, including the flag reset.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("diary_love", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stopAnimation();
                // Deleted only after P0 has used this path.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isDiaryLoveDownloading = false;
                // Set before the full refresh, so the old and new selected rows both redraw.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "diary_love");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // This has its own try, so the dialog closes even if the steps above threw.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
