/*
 * Handles a tap on an entry of the download-effect list: it marks the position selected, builds an
 * EffectItem whose path is the effect directory joined with the item name, and passes the item to
 * the adapter's listener, which has to be a DownloadEffectSelectListener. The numeric kind given
 * to EffectItem depends only on the name.
 */
package app.effect.download;

import android.view.View;

import app.camera.click.DownloadEffectSelectListener;
import com.camera.function.main.flyu.effect.EffectDirectory;
import app.effect.download.data.EffectModels;

import com.camera.function.main.flyu.DownloadEffectAdapter;

import java.io.File;

public class LocalEffectClickListener implements View.OnClickListener {
    public final DownloadEffectAdapter adapter;
    public final int position;

    public LocalEffectClickListener(DownloadEffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as an out-of-range position or a failed cast, is swallowed and the
        // tap stops there; a selection already set before the failure stays set.
        try {
            // Exact names decide the kind: local_1 gets 0, local_3 and local_4 get 2, and any
            // other name gets 3. A name such as local_2 therefore gets 3, the same kind as names
            // without local.
            if (adapter.items.get(position).contains("local")) {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                // For an item named local_1 the path is the effect directory, then the file
                // separator, then local_1.
                String effectPath = EffectDirectory.getPath() + File.separator + adapter.items.get(position);
                EffectModels.EffectItem item;
                if (adapter.items.get(position).equals("local_1")) {
                    item = new EffectModels.EffectItem(adapter.items.get(position), 0, effectPath, adapter.items.get(position), "effect");
                    if (adapter.effectChangeListener != null) {
                        ((DownloadEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                } else if (adapter.items.get(position).equals("local_3") || adapter.items.get(position).equals("local_4")) {
                    item = new EffectModels.EffectItem(adapter.items.get(position), 2, effectPath, adapter.items.get(position), "effect");
                    if (adapter.effectChangeListener != null) {
                        ((DownloadEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                } else {
                    item = new EffectModels.EffectItem(adapter.items.get(position), 3, effectPath, adapter.items.get(position), "effect");
                    if (adapter.effectChangeListener != null) {
                        ((DownloadEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                    }
                }
            } else {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                String effectPath = EffectDirectory.getPath() + File.separator + adapter.items.get(position);
                EffectModels.EffectItem item = new EffectModels.EffectItem(adapter.items.get(position), 3, effectPath, adapter.items.get(position), "effect");
                if (adapter.effectChangeListener != null) {
                    ((DownloadEffectSelectListener) adapter.effectChangeListener).onEffectSelected(item);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
