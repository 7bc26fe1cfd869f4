/*
 * Four fixed tabs, one per icon in TAB_ICONS, with the selected tab given a highlight background.
 * The heart tab's state lives in the default shared preferences under "heart" as downloading,
 * downloaded or absent, and binding turns it into the spinner or the download icon. Heart taps go
 * to HeartStickerDownloadListener and the other tabs to StickerTabClickListener. startDownload
 * fetches a pack zip into the cache, unpacks it into the effect directory and then selects its tab
 * through the shared selectedPosition.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.click.HeartStickerDownloadListener;
import app.camera.click.StickerTabClickListener;
import app.camera.click.StickerTabSelectListener;
import app.toast.ToastUtil;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * The tabs of the sticker panel: 0 downloaded effects, 1 online effects, 2 frame effects, 3 the
 * "heart" sticker pack, downloaded on its first tap.
 */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.ViewHolder> {
    /** Where a sticker pack's zip is served, the pack's name and ".zip" appended. */
    public static final String PACK_URL = "https://effects.example/camera/s20_camera/sticker_1/";
    /**
     * The array's length fixes the tab count, and its index order is the tab numbering.
     */
    public static final int[] TAB_ICONS = {R.drawable.ic_tab_custom, R.drawable.ic_tab_emojis,
            R.drawable.ic_tab_frame, R.drawable.ic_tab_heart};

    public final Context context;
    /**
     * Index of the highlighted tab; it is 0 until changed.
     */
    public int selectedPosition;
    /** Set while the heart tab handles a tap; a plain tab tap clears it. */
    public boolean clickPending;
    public ItemClickListener selectListener;

    public StickerTabAdapter(Context context, ItemClickListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public interface ItemClickListener {
    }

    /**
     * Downloads the sticker pack name into EffectDirectory/name (pref name: "downloaded"), then
     * opens its tab; on error the tab goes back to its download icon and the pref to null.
     */
    public static void startDownload(final StickerTabAdapter adapter, final ViewHolder holder, final int position, final String name) {
        // The zip is saved in the cache directory as the name plus .zip, for example heart.zip,
        // and the request carries the name as its tag.
        OkGo.<File>get(PACK_URL + name + ".zip").tag(name).execute(
                new FileCallback(adapter.context.getCacheDir().getAbsolutePath(), name + ".zip") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // The spinner stops before the outcome is checked, so both outcomes start
                        // with it hidden.
                        holder.downloadProgress.stop();
                        holder.downloadProgress.setVisibility(View.INVISIBLE);
                        boolean unpacked = EffectDirectory.extractEffect(response.body().getAbsolutePath());
                        // The zip is deleted whether or not unpacking worked.
                        response.body().delete();
                        File dir = new File(EffectDirectory.getPath(), name);
                        // Success needs both a true result from extractEffect and a folder named
                        // after the pack; otherwise the error path runs with this same response.
                        if (!unpacked || !dir.isDirectory()) {
                            onError(response);
                            return;
                        }
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, "downloaded").apply();
                        // Setting the selection and rebinding moves the highlight, and the rebind
                        // reads the "downloaded" state just stored, so the download icon stays
                        // hidden.
                        adapter.selectedPosition = position;
                        adapter.notifyDataSetChanged();
                        if (adapter.selectListener != null) {
                            ((StickerTabSelectListener) adapter.selectListener).onTabSelected(holder.itemView, position, dir.getAbsolutePath());
                        }
                        // The index of the opened tab is also stored under
                        // sticker_tab_click_index.
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putInt("sticker_tab_click_index", position).apply();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        holder.downloadProgress.stop();
                        holder.downloadProgress.setVisibility(View.INVISIBLE);
                        // Only the download icon comes back; selectedPosition stays unchanged.
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, null).apply();
                        ToastUtil.makeText(adapter.context, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_sticker_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes TAB_ICONS directly, which holds because getItemCount is the array's
        // length.
        holder.icon.setImageResource(TAB_ICONS[position]);
        // Resource 0 clears the background of unselected tabs.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.drawable.item_tab_select_bg : 0);
        if (position == 3) {
            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null);
            // Example: "downloading" shows the spinner and hides the icon, "downloaded" hides
            // both, and null or any other value shows only the icon.
            boolean downloading = "downloading".equals(state);
            holder.downloadProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
            holder.downloadIcon.setVisibility(!downloading && !"downloaded".equals(state) ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, so each one holds the position and holder
            // from its latest bind.
            holder.itemView.setOnClickListener(new HeartStickerDownloadListener(this, position, holder));
        } else {
            holder.itemView.setOnClickListener(new StickerTabClickListener(this, position, holder));
        }
    }

    @Override
    public int getItemCount() {
        return TAB_ICONS.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final RotateLoading downloadProgress;
        public final View downloadIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            downloadProgress = itemView.findViewById(R.id.progress_bar);
            downloadIcon = itemView.findViewById(R.id.download_icon);
        }
    }
}
