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
 * Download callback for the "arrow" sticker set. The key is shared by the preference, the folder
 * under stickerDir and the W argument, so they must match.
 */
public class ArrowDownloadCallback extends c_2 {

    public final MarqueeTextView textView;
    public final NumberProgressBar progressBar;
    public final StickerTypeAdapter$ItemClickListener parent;
    /**
     * The caller stores the start time in index 0. This class writes index 1.
     */
    public final long[] times;
    public final Dialog dialog;

    public ArrowDownloadCallback(StickerTypeAdapter$ItemClickListener itemListener, String url, String format, long[] times, Dialog dialog, MarqueeTextView textView, NumberProgressBar progressBar) {
        super(url, format);
        this.parent = itemListener;
        this.times = times;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Brings back the download button and clears isArrowDownloading, so the set can be requested
     * again. Selection falls back to 0.
     */
    @Override
    public void a(a_2<File> response) {
        super.a(response);
        textView.setText("The server is busy, please try later");
        c.v.a.a_2.b_2.a.b(parent.position);
        parent.holder.loadingView.setVisibility(View.GONE);
        parent.holder.loadingView.stopAnimation();
        parent.holder.downloadView.setVisibility(View.VISIBLE);

        c.b.b.a.a_2.W(parent.adapter.context, "arrow", null);
        parent.adapter.selectedPosition = 0;
        File file = response.a;
        if (file != null && file.exists()) {
            file.delete();
        }
        parent.adapter.isArrowDownloading = false;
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
            // Elapsed milliseconds. For example, 100 and 2600 give 2500.
            j_2.b0(parent.adapter.stickerView.getContext(), times[1] - times[0]);
            try {
                // Any exception from this point skips the flag reset and the selection below.
                w3.P0(response.a.getAbsolutePath(), parent.adapter.stickerDir);
                PreferenceManager.getDefaultSharedPreferences(parent.adapter.context).edit().putString("arrow", response.a.getAbsolutePath()).apply();
                parent.holder.loadingView.setVisibility(View.GONE);
                parent.holder.loadingView.stopAnimation();
                // Deleted after P0, which needs this path.
                File file = response.a;
                if (file != null && file.exists()) {
                    file.delete();
                }
                parent.adapter.isArrowDownloading = false;
                // Set before the full refresh, so both affected rows redraw correctly.
                parent.adapter.selectedPosition = parent.position;
                parent.adapter.notifyDataSetChanged();
                File file2 = new File(parent.adapter.stickerDir + File.separator + "arrow");
                parent.adapter.stickerView.onStickerTypeSelected(file2.getAbsolutePath(), parent.position);
                parent.adapter.selectedPath = file2.getAbsolutePath();
            } catch (Exception unused) {
            }
            // Separate try, so a failure above still closes the dialog.
            try {
                dialog.dismiss();
            } catch (Exception unused2) {
            }
        }
    }
}
