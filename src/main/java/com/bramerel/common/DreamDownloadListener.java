package com.bramerel.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardBorderFragment;

import app.camera.click.BitmapSaver;
import app.toast.ToastUtil;

/**
 * Download of the dream pack for the clipboard border panel: when unpacked the tab's download icon goes and its list
 * shows; on failure the icon stays for another try and a toast says so.
 */
public class DreamDownloadListener implements BitmapSaver.ZipCallback {
    public final ClipboardBorderFragment fragment;

    public DreamDownloadListener(ClipboardBorderFragment fragment) {
        this.fragment = fragment;
    }

    public ImageView download() {
        return fragment.downloadDreamIcon;
    }

    public void show() {
        fragment.showTwoBackgrounds();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        if (fragment.isAdded()) {
            download().setVisibility(View.GONE);
            show();
        }
    }

    @Override
    public void onFailure() {
        if (fragment.isAdded()) {
            ToastUtil.makeText(fragment.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
