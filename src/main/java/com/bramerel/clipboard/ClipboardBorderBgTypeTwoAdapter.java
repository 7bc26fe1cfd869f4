/*
 * Lists four option rows and then one picture cell for each path returned by folder. Subclasses
 * override folder to list other packs. Each tap sets selectedPosition, rebinds every row and
 * passes the row index and its path to the listener. The option rows reuse the static row builders
 * of ClipboardBorderBgTypeOneAdapter.
 */
package com.bramerel.clipboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.common.OnBorderBackgroundListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import toolkit.utils.FileUtils;

/**
 * Dream tab of the border panel: rows 0 replace photo, 1 eyedropper, 2 no background, 3 white, then the pictures of
 * the downloaded pack, each sent to listener.onBackgroundItemSelected (TypeThree and TypeFour list the light and
 * graphic packs the same way).
 */
public class ClipboardBorderBgTypeTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows 0 to 3 are options, so the picture at row r is paths.get(r - 4).
     */
    public static final int FIRST_PICTURE = 4;
    public Context context;
    public OnBorderBackgroundListener listener;
    public int selectedPosition = -1;
    /**
     * paths stays empty until refreshSelection runs, so only the four option rows show before
     * that.
     */
    public ArrayList<String> paths = new ArrayList<>();

    public ClipboardBorderBgTypeTwoAdapter(Context context, ClipboardBorderFragment fragment) {
        this.context = context;
        this.listener = fragment;
    }

    public String folder(Context context) {
        return BackgroundResources.getTypeOneDir(context);
    }

    /** Lists the pack's pictures again (the selection stays). */
    public void refreshSelection() {
        paths.clear();
        // selectedPosition keeps its row number. If the folder's contents have changed, it may now
        // point to a different picture.
        paths.addAll(FileUtils.sortedPaths(folder(context)));
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void release() {
        paths.clear();
        // Once listener is null, taps only change the highlight.
        listener = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        return FIRST_PICTURE + paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a text option row and type 1 is a picture cell.
        return position < FIRST_PICTURE ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return ClipboardBorderBgTypeOneAdapter.row(parent);
        }
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The layout params come from a spare text row, so picture cells get the same 44dp size
        // and margins.
        image.setLayoutParams(ClipboardBorderBgTypeOneAdapter.row(parent).itemView.getLayoutParams());
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String path = position < FIRST_PICTURE ? null : paths.get(position - FIRST_PICTURE);
        if (path == null) {
            ClipboardBorderBgTypeOneAdapter.bindOption(holder, position, selectedPosition);
            // Row 3 is the white option. bindOption gives it empty text because there are only
            // three labels, and its grey background is then replaced with white.
            if (position == FIRST_PICTURE - 1) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Picture cells dim the same way as option rows: 1 when selected, 0.6 otherwise.
            holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.6f);
            Glide.with(holder.itemView).load(new File(path)).into((ImageView) holder.itemView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    // path is null for rows 0 to 3.
                    listener.onBackgroundItemSelected(position, path);
                }
            }
        });
    }
}
