package com.brinelin.imageeditlibrary.editimage.callback;

import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.camera.function.main.loading.RotateLoading;

/**
 * Download of the light pack (type three), as TypeOneCallback does it for the dream pack.
 */
public class TypeThreeCallback extends TypeOneCallback {
    public TypeThreeCallback(BackgroundFragment fragment, long[] state) {
        super(fragment, state);
    }

    @Override
    public RotateLoading loading() {
        return fragment.lightLoading;
    }

    @Override
    public ImageView download() {
        return fragment.lightDownload;
    }

    @Override
    public void show() {
        fragment.showTypeThree();
    }
}
