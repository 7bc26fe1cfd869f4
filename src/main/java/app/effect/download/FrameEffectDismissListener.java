/*
 * Sends "start_sleep_timer" through LocalBroadcastManager with the adapter's context whenever a
 * dialog it is set on closes. It pairs with the "stop_sleep_timer" that FrameEffectClickListener
 * sends when it opens the download dialog.
 */
package app.effect.download;

import android.content.DialogInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppUtil;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;

public class FrameEffectDismissListener implements DialogInterface.OnDismissListener {

    public final OnlineFrameEffectAdapter adapter;

    public FrameEffectDismissListener(OnlineFrameEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUtil.sendLocalBroadcast("start_sleep_timer", LocalBroadcastManager.getInstance(adapter.context));
    }
}
