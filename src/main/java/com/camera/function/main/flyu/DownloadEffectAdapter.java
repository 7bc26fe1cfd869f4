/*
 * Adapter for the list of downloaded effects, built from string items of three kinds. "delete" at
 * position 0 is the manage-stickers entry. "null" is an empty padding slot. Any other string is a
 * folder under EffectDirectory, whose image is loaded from that folder. Clicks go to listener
 * objects that get this adapter and the position. selectedPosition decides which item is
 * highlighted, and resetDownloads clears it.
 */
package com.camera.function.main.flyu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.download.LocalEffectClickListener;
import app.effect.download.StickerManageClickListener;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.function.main.sticker.StickerView;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker tab 0, the downloaded effects: items holds "delete" first (opens ManageStickerActivity),
 * then the folder names under EffectDirectory, then "null" padding slots.
 */
public class DownloadEffectAdapter extends RecyclerView.Adapter<DownloadEffectAdapter.ViewHolder> {
    public final Activity context;
    /**
     * Filled from outside; the "delete" and "null" strings have special meaning in
     * onBindViewHolder.
     */
    public List<String> items = new ArrayList<>();
    public OnEffectSelectListener effectChangeListener;
    /** -1 when no downloaded effect is selected. */
    public int selectedPosition = -1;

    public DownloadEffectAdapter(Activity context, OnEffectSelectListener listener) {
        this.context = context;
        this.effectChangeListener = listener;
    }

    /**
     * Declares no methods, so it only marks the type of effectChangeListener.
     */
    public interface OnEffectSelectListener {
    }

    /** Another list's effect was chosen: none of these is selected. */
    public void resetDownloads() {
        // Clears the highlight and rebinds every row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = items.get(position);
        // Holders are recycled, so the image and label from an earlier row are cleared before this
        // row's kind is set.
        holder.thumbImage.setImageBitmap(null);
        holder.label.setVisibility(View.GONE);
        // Background 0 removes any highlight left on a recycled holder.
        holder.imagePanel.setBackgroundResource(position == selectedPosition ? R.drawable.effect_item_selected_bg : 0);
        // "delete" counts as the manage entry only at position 0; at any other position it is
        // loaded like a folder name.
        if (position == 0 && "delete".equals(name)) {
            holder.label.setText(R.string.manage_stickers);
            holder.label.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new StickerManageClickListener(this));
        } else if ("null".equals(name)) {
            // A padding slot gets no click listener, which also removes one left from an earlier
            // bind.
            holder.itemView.setOnClickListener(null);
        } else {
            // For example, name "foo" loads the image from <files>/effect/foo.
            holder.thumbImage.setImageBitmap(StickerView.loadEffectImage(EffectDirectory.getPath() + File.separator + name));
            holder.itemView.setOnClickListener(new LocalEffectClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbImage;
        public final View imagePanel;
        public final TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.effect_thumb_image);
            imagePanel = itemView.findViewById(R.id.effect_img_panel);
            label = itemView.findViewById(R.id.effect_label);
        }
    }
}
