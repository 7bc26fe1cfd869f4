/*
 * Selects a sticker tab on click. It stores the position as the adapter's selectedPosition,
 * redraws the tabs and notifies the select listener with a null path. It then clears clickPending,
 * logs the position to analytics and saves it as sticker_tab_click_index. Exceptions are
 * swallowed.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.StickerTabAdapter;
import com.umeng.analytics.MobclickAgent;

public class StickerTabClickListener implements View.OnClickListener {
    public final StickerTabAdapter adapter;
    public final StickerTabAdapter.ViewHolder holder;
    public final int position;

    public StickerTabClickListener(StickerTabAdapter adapter, int i, StickerTabAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            this.adapter.selectedPosition = this.position;
            this.adapter.notifyDataSetChanged();
            if (this.adapter.selectListener != null) {
                ((StickerTabSelectListener) this.adapter.selectListener).onTabSelected(this.holder.itemView, this.position, null);
            }
            this.adapter.clickPending = false;
            MobclickAgent.onEvent(this.adapter.context, "main_click_stickertab_para", String.valueOf(this.position));
            PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putInt("sticker_tab_click_index", this.position).apply();
        } catch (Exception unused) {
        }
    }
}
