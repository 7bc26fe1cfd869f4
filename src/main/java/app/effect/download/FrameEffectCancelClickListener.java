/*
 * Cancels a frame effect download from its dialog. It dismisses the adapter's dialog, cancels OkGo
 * requests tagged with the row position and leaves the row showing only its download icon. It also
 * clears the stored status, so FrameEffectClickListener sees null on the next tap and offers the
 * download again.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

import com.lzy.okgo.OkGo;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;

public class FrameEffectCancelClickListener implements View.OnClickListener {
    public final OnlineFrameEffectAdapter adapter;
    /**
     * The value passed to cancelTag, so it stops only requests tagged with this same row position.
     */
    public final int position;
    public final OnlineFrameEffectAdapter.ThumbViewHolder holder;
    public final String key;

    public FrameEffectCancelClickListener(OnlineFrameEffectAdapter adapter, int position, OnlineFrameEffectAdapter.ThumbViewHolder holder, String key) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
        OkGo.getInstance().cancelTag(position);
        holder.loadingView.setVisibility(View.GONE);
        holder.loadingView.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // The status view is hidden here as well, matching the state that the click listener and
        // the error path leave the row in.
        holder.statusView.setVisibility(View.GONE);
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
        adapter.notifyDataSetChanged();
    }
}
