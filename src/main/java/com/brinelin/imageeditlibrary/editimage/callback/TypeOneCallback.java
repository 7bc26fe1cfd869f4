package com.brinelin.imageeditlibrary.editimage.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;

import app.camera.click.BitmapSaver;
import app.toast.ToastUtil;

/**
 * Download of the dream pack (type one): spinner while it runs (state[0] start, state[1] end time); when unpacked the
 * download icon goes and the pack shows; on failure the icon stays for another try and a toast says so.
 */
public class TypeOneCallback implements BitmapSaver.ZipCallback {
    public final BackgroundFragment fragment;
    public final long[] state;

    public TypeOneCallback(BackgroundFragment fragment, long[] state) {
        this.fragment = fragment;
        this.state = state;
    }

    public RotateLoading loading() {
        return fragment.dreamLoading;
    }

    public ImageView download() {
        return fragment.dreamDownload;
    }

    public void show() {
        fragment.showTypeOne();
    }

    @Override
    public void onStart() {
        state[0] = System.currentTimeMillis();
        if (loading() != null) {
            loading().start();
        }
    }

    @Override
    public void onSuccess() {
        state[1] = System.currentTimeMillis();
        if (loading() != null) {
            loading().stop();
        }
        if (download() != null) {
            download().setVisibility(View.GONE);
            show();
        }
    }

    @Override
    public void onFailure() {
        if (loading() != null) {
            loading().stop();
        }
        if (download() != null) {
            download().setVisibility(View.VISIBLE);
            ToastUtil.makeText(fragment.getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
