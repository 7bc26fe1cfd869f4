package com.bramerel.common;

import android.widget.ImageView;

import com.bramerel.clipboard.ClipboardBorderFragment;

/** Download of the light pack, as DreamDownloadListener does it for the dream pack. */
public class LightDownloadListener extends DreamDownloadListener {
    public LightDownloadListener(ClipboardBorderFragment fragment) {
        super(fragment);
    }

    @Override
    public ImageView download() {
        return fragment.downloadLightIcon;
    }

    @Override
    public void show() {
        fragment.showThreeBackgrounds();
    }
}
