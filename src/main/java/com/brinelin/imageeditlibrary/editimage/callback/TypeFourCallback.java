package com.brinelin.imageeditlibrary.editimage.callback;

import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.camera.function.main.loading.RotateLoading;

/**
 * Download of the graphic pack (type four), as TypeOneCallback does it for the dream pack.
 */
public class TypeFourCallback extends TypeOneCallback {
    public TypeFourCallback(BackgroundFragment fragment, long[] state) {
        super(fragment, state);
    }

    @Override
    public RotateLoading loading() {
        return fragment.graphicLoading;
    }

    @Override
    public ImageView download() {
        return fragment.graphicDownload;
    }

    @Override
    public void show() {
        fragment.showTypeFour();
    }
}
