package com.bramerel.clipboard;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

/** Graphic tab of the border panel: the pictures of the downloaded graphic pack, as ClipboardBorderBgTypeTwoAdapter lists them. */
public class ClipboardBorderBgTypeFourAdapter extends ClipboardBorderBgTypeTwoAdapter {
    public ClipboardBorderBgTypeFourAdapter(Context context, ClipboardBorderFragment fragment) {
        super(context, fragment);
    }

    @Override
    public String folder(Context context) {
        return BackgroundResources.getTypeFourDir(context);
    }
}
