package com.bramerel.clipboard;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

/** Light tab of the border panel: the pictures of the downloaded light pack, as ClipboardBorderBgTypeTwoAdapter lists them. */
public class ClipboardBorderBgTypeThreeAdapter extends ClipboardBorderBgTypeTwoAdapter {
    public ClipboardBorderBgTypeThreeAdapter(Context context, ClipboardBorderFragment fragment) {
        super(context, fragment);
    }

    @Override
    public String folder(Context context) {
        return BackgroundResources.getTypeThreeDir(context);
    }
}
