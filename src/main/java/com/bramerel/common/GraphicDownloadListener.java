package com.bramerel.common;

import android.widget.ImageView;

import com.bramerel.clipboard.ClipboardBorderFragment;

/** Download of the graphic pack, as DreamDownloadListener does it for the dream pack. */
public class GraphicDownloadListener extends DreamDownloadListener {
    public GraphicDownloadListener(ClipboardBorderFragment fragment) {
        super(fragment);
    }

    @Override
    public ImageView download() {
        return fragment.downloadGraphicIcon;
    }

    @Override
    public void show() {
        fragment.showFourBackgrounds();
    }
}
