/*
 * Cancels an effect download from its dialog. It closes the dialog, cancels OkGo requests tagged
 * with the row position and puts the row's download icon back. It also clears the stored status so
 * the effect reads as not downloaded.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

import com.lzy.okgo.OkGo;

import com.camera.function.main.flyu.OnlineEffectAdapter;

public class EffectCancelClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter adapter;
    /**
     * Also used as the OkGo cancel tag, so only requests registered under this same value are
     * stopped.
     */
    public final int position;
    public final OnlineEffectAdapter.EffectViewHolder holder;
    public final String key;

    public EffectCancelClickListener(OnlineEffectAdapter adapter, int position, OnlineEffectAdapter.EffectViewHolder holder, String key) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadDialog.dismiss();
        OkGo.getInstance().cancelTag(position);
        holder.loadingView.setVisibility(View.GONE);
        holder.loadingView.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // Putting null removes the key from SharedPreferences, the same state as an effect that
        // was never downloaded.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
        adapter.notifyDataSetChanged();
    }
}
