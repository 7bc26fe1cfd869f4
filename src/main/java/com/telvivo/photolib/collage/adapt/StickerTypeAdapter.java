/*
 * Lists the 13 sticker packs in PACKS, with ICONS giving the icon at the same index. A pack counts
 * as downloaded when a folder of its name exists under stickerDir, and onBindViewHolder shows the
 * download icon, the spinner or neither from that check and from the pack's downloading flag. Taps
 * go to ItemClickListener: a downloaded pack becomes the selected one and its folder is handed to
 * the sticker fragment. Any other pack, if it is not already downloading and the network is up, is
 * flagged and marked "downloading" in the default shared preferences. It is then fetched as
 * baseUrl plus name plus ".zip" through OkGo, with a progress dialog and a callback chosen per
 * pack.
 */
package com.telvivo.photolib.collage.adapt;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter2;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import app.update.ImageUtils;
import app.toast.ToastUtil;

/**
 * The collage's sticker-pack list: the 13 downloadable packs. A pack is downloaded when its folder is under
 * stickerDir; tapping one that is not starts its download (one *DownloadCallback per pack), tapping one that is
 * selects it. The is*Downloading flags keep a second tap from starting the same download twice.
 */
public class StickerTypeAdapter extends RecyclerView.Adapter<StickerTypeAdapter.ViewHolder> {

    /**
     * The index is the list position; ICONS, the flag switches and the callback switch follow this
     * order, and each name is the folder name, the zip name and the preference key.
     */
    public static final String[] PACKS = {"alien", "arrow", "diary_love", "drink", "emojis", "face", "glass", "heart",
            "heart_love", "shines", "stars", "wave", "weather"};
    /**
     * Parallel to PACKS, one icon per pack.
     */
    public static final int[] ICONS = {R.drawable.ic_tab_alien, R.drawable.ic_tab_arrow, R.drawable.ic_tab_diary_love,
            R.drawable.ic_tab_drink, R.drawable.ic_tab_emojis, R.drawable.ic_tab_face, R.drawable.ic_tab_glass,
            R.drawable.ic_tab_heart, R.drawable.ic_tab_heart_love, R.drawable.ic_tab_shines, R.drawable.ic_tab_stars,
            R.drawable.ic_tab_wave, R.drawable.ic_tab_weather};

    public final Context context;
    public final StirckerFragment stickerView;
    public final String stickerDir;
    /**
     * Highlighted position; it starts at 0, so the first pack is highlighted before any tap.
     */
    public int selectedPosition;
    /**
     * Absolute path of the selected pack's folder.
     */
    public String selectedPath;
    /**
     * One flag per pack, in PACKS order; setDownloading sets them.
     */
    public boolean isAlienDownloading, isArrowDownloading, isDiaryLoveDownloading, isDrinkDownloading,
            isEmojisDownloading, isFaceDownloading, isGlassDownloading, isHeartDownloading, isHeartLoveDownloading,
            isShinesDownloading, isStarsDownloading, isWaveDownloading, isWeatherDownloading;

    public StickerTypeAdapter(Context context, StirckerFragment stickerView, String stickerDir) {
        this.context = context;
        this.stickerView = stickerView;
        this.stickerDir = stickerDir;
    }

    public boolean isDownloading(int position) {
        // Built from the current flag values on each call; a position outside 0 to 12 throws
        // ArrayIndexOutOfBoundsException.
        boolean[] flags = {isAlienDownloading, isArrowDownloading, isDiaryLoveDownloading, isDrinkDownloading,
                isEmojisDownloading, isFaceDownloading, isGlassDownloading, isHeartDownloading, isHeartLoveDownloading,
                isShinesDownloading, isStarsDownloading, isWaveDownloading, isWeatherDownloading};
        return flags[position];
    }

    public void setDownloading(int position) {
        // The default branch covers position 12 and any other value.
        switch (position) {
            case 0: isAlienDownloading = true; break;
            case 1: isArrowDownloading = true; break;
            case 2: isDiaryLoveDownloading = true; break;
            case 3: isDrinkDownloading = true; break;
            case 4: isEmojisDownloading = true; break;
            case 5: isFaceDownloading = true; break;
            case 6: isGlassDownloading = true; break;
            case 7: isHeartDownloading = true; break;
            case 8: isHeartLoveDownloading = true; break;
            case 9: isShinesDownloading = true; break;
            case 10: isStarsDownloading = true; break;
            case 11: isWaveDownloading = true; break;
            default: isWeatherDownloading = true; break;
        }
    }

    public boolean isDownloaded(int position) {
        // Only a folder counts; a plain file or a zip with that name does not. The check runs on
        // each bind and each tap.
        return new File(stickerDir, PACKS[position]).isDirectory();
    }

    @Override
    public int getItemCount() {
        return PACKS.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_sticker_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iconView.setImageResource(ICONS[position]);
        // A blue background marks the selected pack; the others are transparent.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFF42A5F5 : 0x00000000);
        boolean downloading = isDownloading(position);
        // The download icon shows only for packs that are neither downloading nor on disk, and the
        // spinner only while downloading.
        holder.downloadView.setVisibility(downloading || isDownloaded(position) ? View.GONE : View.VISIBLE);
        holder.loadingView.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this holder and position.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final View downloadView;
        public final RotateLoading loadingView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            downloadView = itemView.findViewById(R.id.download_icon);
            loadingView = itemView.findViewById(R.id.progress_bar);
        }
    }

    /** A pack tapped: select it when it is on disk, else download it with its callback in a progress dialog. */
    public static class ItemClickListener implements View.OnClickListener {
        public final StickerTypeAdapter adapter;
        public final ViewHolder holder;
        public final int position;

        public ItemClickListener(StickerTypeAdapter adapter, ViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String name = PACKS[position];
            if (adapter.isDownloaded(position)) {
                adapter.selectedPosition = position;
                // Rebinding every item moves the highlight off the old pack.
                adapter.notifyDataSetChanged();
                adapter.selectedPath = new File(adapter.stickerDir, name).getAbsolutePath();
                // Hands the pack's folder path and position to the sticker fragment.
                adapter.stickerView.onStickerTypeSelected(adapter.selectedPath, position);
                return;
            }
            // A second tap while the download is pending does nothing.
            if (adapter.isDownloading(position)) {
                return;
            }
            // Without a network, the user gets a toast and no flag is set, so a later tap can try
            // again.
            if (!ImageUtils.isNetworkAvailable(adapter.context)) {
                ToastUtil.makeText(adapter.context, R.string.no_network_tip, 0).show();
                return;
            }
            adapter.setDownloading(position);
            // Stored under the pack's name.
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, "downloading").apply();
            // Updates this holder directly instead of rebinding, and starts the spinner animation.
            holder.downloadView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.start();
            Dialog dialog = new Dialog(adapter.context);
            View content = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_download, null);
            dialog.setContentView(content);
            // Not cancelable, so back presses and outside taps do not close it; only the close
            // button dismisses it.
            dialog.setCancelable(false);
            MarqueeTextView text = content.findViewById(R.id.content);
            NumberProgressBar bar = content.findViewById(R.id.number_bar);
            content.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
            // The width is set after show() and only when the window exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ConvertUtils.dp2px(305), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // A two-element array passed to the callback: the start time in milliseconds, and a
            // second slot starting at 0.
            long[] times = {System.currentTimeMillis(), 0};
            // The request is tagged with the pack's position.
            OkGo.<File>get(StickerTypeAdapter2.baseUrl + name + ".zip").tag(position)
                    .execute(callback(name, adapter.stickerDir, name + ".zip", times, dialog, text, bar));
        }

        /**
         * Maps a pack name to its callback class; the default branch covers weather and any name
         * not listed.
         */
        public FileCallback callback(String name, String dir, String file, long[] times, Dialog dialog, MarqueeTextView text, NumberProgressBar bar) {
            switch (name) {
                case "alien": return new AlienDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "arrow": return new ArrowDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "diary_love": return new DiaryLoveDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "drink": return new DrinkDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "emojis": return new EmojisDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "face": return new FaceDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "glass": return new GlassDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "heart": return new HeartDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "heart_love": return new HeartLoveDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "shines": return new ShinesDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "stars": return new StarsDownloadCallback(this, dir, file, times, dialog, text, bar);
                case "wave": return new WaveDownloadCallback(this, dir, file, times, dialog, text, bar);
                default: return new WeatherDownloadCallback(this, dir, file, times, dialog, text, bar);
            }
        }
    }
}
