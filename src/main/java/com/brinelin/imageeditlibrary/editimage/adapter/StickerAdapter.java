/*
 * Feeds one RecyclerView of 56dp square cells from stickerList. An empty string becomes a "+" text
 * cell; any other entry becomes an image cell that Glide loads from a URL, an absolute file or an
 * asset path. A tap records the position, redraws every cell and passes the entry to the
 * fragment's selectSticker. downloadCategory fetches a pack zip into the cache folder with OkGo,
 * shows progress in loadingProgress, unpacks the zip, deletes it and broadcasts
 * "show_download_sticker". The animation on loadingThumb doubles as the busy flag, so only one
 * download runs at a time.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.bumptech.glide.Glide;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppUtil;
import app.toast.ToastUtil;
import toolkit.utils.FileUtils;

/**
 * The sticker grid shared by every page of the sticker panel. stickerList holds asset paths (watermarks), file
 * paths (downloaded packs, recent stickers) or thumbnail URLs (packs not yet downloaded); "" is the cell that picks
 * a photo for a custom sticker. downloadCategory fetches a pack zip and unpacks it under the panel's sticker folder.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public StirckerFragment fragment;
    /**
     * Set by the host and possibly null, which every use checks. While it animates,
     * downloadCategory refuses to start another download.
     */
    public RotateLoading loadingThumb;
    public TextView loadingProgress;
    public ArrayList<String> stickerList = new ArrayList<>();
    public boolean fromAssets;
    public boolean recentMode;
    /**
     * -1 means no cell is highlighted.
     */
    public int selectedPosition = -1;

    public StickerAdapter(StirckerFragment fragment) {
        this.fragment = fragment;
    }

    /** Lists the stickers of a downloaded pack folder, by name. */
    public void loadCategory(String dir) {
        // Appends without clearing and without notifying the view, so entries already in the list
        // stay. File sorts by path name, which within one folder gives name order.
        List<File> files = FileUtils.listFiles(new File(dir));
        Collections.sort(files);
        for (File file : files) {
            stickerList.add(file.getAbsolutePath());
        }
    }

    /** Downloads the pack of tab position (StickerTypeAdapter2.packUrls) and shows it when unpacked. */
    public void downloadCategory(final Activity activity, String name, final int position, int tab) {
        // Returns silently when there is no activity, when position is below 2 or past the end of
        // packUrls, or while an earlier download's spinner still turns.
        if (activity == null || position < 2 || position >= StickerTypeAdapter2.packUrls.length
                || (loadingThumb != null && loadingThumb.animating)) {
            return;
        }
        String url = StickerTypeAdapter2.packUrls[position];
        // Example: a URL ending in /cute.zip gives folder "cute". That name is used both for the
        // cached zip and for the unpacked folder.
        final String folder = url.substring(url.lastIndexOf('/') + 1).replace(".zip", "");
        final String stickerDir = activity.getFilesDir() + File.separator + "PhotoEditor" + File.separator + "Sticker";
        if (loadingThumb != null) {
            loadingThumb.setVisibility(View.VISIBLE);
            loadingThumb.start();
        }
        new GetRequest<File>(url).execute(new FileCallback(activity.getCacheDir().getAbsolutePath(), folder + ".zip") {
            @Override
            public void downloadProgress(Progress progress) {
                // Skipped while the response gives no total size, so the text only ever shows a
                // real fraction.
                if (loadingProgress != null && progress.totalSize > 0) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingProgress.setText(AppUtil.computeProgress(progress.currentSize, progress.totalSize, 1.0f, 100.0f) + "%");
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                // The spinner is stopped before unpacking, so it also goes away if unpacking
                // fails.
                stopLoading();
                try {
                    ZipUtils.unzipFile(response.body(), new File(stickerDir, folder));
                    // The zip is removed only after a successful unpack; if unpacking fails, it
                    // stays in the cache folder.
                    response.body().delete();
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new android.content.Intent("show_download_sticker"));
                    // Reselects the category only if the pager still shows this tab, so the new
                    // stickers appear without jumping back to a tab the user has left.
                    if (fragment.stickerTypeAdapter != null && fragment.stickerPager != null && fragment.stickerPager.getCurrentItem() == position) {
                        fragment.stickerTypeAdapter.selectCategory(position);
                    }
                } catch (Exception e) {
                    // An unpack failure takes the error path: the spinner is stopped again and the
                    // error toast shows.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<File> response) {
                stopLoading();
                ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void stopLoading() {
        if (loadingThumb != null) {
            loadingThumb.stop();
            loadingThumb.setVisibility(View.GONE);
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the "+" cell for a custom sticker; type 1 is an image cell.
        return stickerList.get(position).isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = ConvertUtils.dp2px(56.0F);
        View cell;
        if (viewType == 0) {
            TextView add = new TextView(parent.getContext());
            add.setText("+");
            add.setTextSize(28);
            add.setTextColor(Color.WHITE);
            add.setGravity(Gravity.CENTER);
            cell = add;
        } else {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell = image;
        }
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String path = stickerList.get(position);
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0x66FFFFFF : Color.TRANSPARENT);
        // The "+" cell is a TextView, so it skips image loading.
        if (holder.itemView instanceof ImageView) {
            Object model = path.startsWith("http") ? path
                    : path.startsWith("/") ? new File(path) : Uri.parse("file:///android_asset/" + path);
            Glide.with(holder.itemView).load(model).into((ImageView) holder.itemView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full refresh, so the previously highlighted cell also loses its background.
                notifyDataSetChanged();
                // The second argument is true only for the "+" cell.
                fragment.selectSticker(path, path.isEmpty());
            }
        });
    }
}
