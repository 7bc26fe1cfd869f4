/*
 * Sends the "start_sleep_timer" local broadcast through the adapter's context whenever a dialog it
 * is set on is dismissed, whatever closed it.
 */
package app.effect.download;

import android.content.DialogInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppUtil;

import com.camera.function.main.flyu.OnlineEffectAdapter;

public class EffectDismissListener implements DialogInterface.OnDismissListener {

    public final OnlineEffectAdapter adapter;

    public EffectDismissListener(OnlineEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUtil.sendLocalBroadcast("start_sleep_timer", LocalBroadcastManager.getInstance(adapter.context));
    }
}
