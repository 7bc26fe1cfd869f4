/*
 * Lists a folder of background pictures as 44dp squares, after one plain white entry. loadItems
 * rebuilds paths with "" at row 0, followed by the folder's files. folder() is the only thing the
 * light and graphic subclasses change. A tap marks the row, redraws the list and hands the row's
 * position and path to the listener. release drops the list, listener and context, so loadItems
 * can no longer run afterwards.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.brinelin.imageeditlibrary.editimage.callback.BackgroundListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

import java.io.File;
import java.util.ArrayList;

import toolkit.utils.FileUtils;

/**
 * The dream tab of the background tool: row 0 plain white, then the pictures of the downloaded pack
 * (BgTypeThreeAdapter and BgTypeFourAdapter list the light and graphic packs the same way).
 */
public class BgTypeOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public BackgroundListener listener;
    /**
     * Starts at 0, the white row.
     */
    public int selectedPosition = 0;
    public ArrayList<String> paths = new ArrayList<>();

    public BgTypeOneAdapter(Context context, BackgroundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public String folder(Context context) {
        return BackgroundResources.getTypeOneDir(context);
    }

    public void loadItems() {
        paths.clear();
        paths.add("");
        // Asks folder() for the directory, so a subclass override decides which pack is listed.
        paths.addAll(FileUtils.sortedPaths(folder(context)));
        notifyDataSetChanged();
    }

    public void release() {
        paths.clear();
        // Clicks after release do nothing, because the click handler checks listener for null.
        listener = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = ConvertUtils.dp2px(44.0F);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // These margins are raw pixels, not dp.
        params.setMargins(6, 6, 6, 6);
        image.setLayoutParams(params);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String path = paths.get(position);
        ImageView image = (ImageView) holder.itemView;
        // Every cell has a white background. Row 0 has no picture, so it shows as the plain white
        // choice.
        image.setBackgroundColor(Color.WHITE);
        // Unselected rows are dimmed to 70% opacity.
        image.setAlpha(position == selectedPosition ? 1f : 0.7f);
        if (position > 0) {
            Glide.with(image).load(new File(path)).into(image);
        } else {
            // A recycled cell could still receive a pending picture from the row it showed before.
            // Clearing the load here keeps the white row empty.
            Glide.with(image).clear(image);
            image.setImageDrawable(null);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    // Row 0 passes an empty path.
                    listener.applyBackgroundFile(position, path);
                }
            }
        });
    }
}
