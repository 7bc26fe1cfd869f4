package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.callback.BackgroundListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

/**
 * The light tab of the background tool: row 0 plain white, then the pictures of its downloaded pack.
 */
public class BgTypeThreeAdapter extends BgTypeOneAdapter {
    public BgTypeThreeAdapter(Context context, BackgroundListener listener) {
        super(context, listener);
    }

    @Override
    public String folder(Context context) {
        return BackgroundResources.getTypeThreeDir(context);
    }
}
