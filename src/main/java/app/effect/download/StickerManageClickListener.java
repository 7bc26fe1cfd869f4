/*
 * Opens ManageStickerActivity from the download-effect list, using the adapter's context both to
 * start it and to set its transition.
 */
package app.effect.download;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.ui.ManageStickerActivity;
import com.camera.one.hw.camera.R;

public class StickerManageClickListener implements View.OnClickListener {
    public final DownloadEffectAdapter adapter;

    public StickerManageClickListener(DownloadEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        intent = new Intent(adapter.context, ManageStickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
        // The enter animation is activity_in; 0 means the current screen gets no exit animation.
        adapter.context.overridePendingTransition(R.anim.activity_in, 0);
    }
}
