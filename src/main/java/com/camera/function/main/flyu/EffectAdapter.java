/*
 * Adapter for the built-in effects from EffectModels entries, showing each entry's image resource.
 * It highlights selectedPosition and gives each row an EffectClickListener with this adapter and
 * the row position.
 */
package com.camera.function.main.flyu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.download.EffectClickListener;
import app.effect.download.data.EffectModels;

import com.camera.one.hw.camera.R;

import java.util.List;

/**
 * The built-in effects (EffectModels.entries); a tap goes through EffectClickListener to the
 * listener, a StickerPanelCallback.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    public final Context context;
    /**
     * The list is kept as given; getItemCount follows its current size.
     */
    public final List<EffectModels.EffectEntry> effects;
    public OnEffectChangeListener listener;
    /** -1 when no built-in effect is selected. */
    public int selectedPosition = -1;

    public EffectAdapter(Context context, List<EffectModels.EffectEntry> effects, OnEffectChangeListener listener) {
        this.context = context;
        this.effects = effects;
        this.listener = listener;
    }

    public interface OnEffectChangeListener {
    }

    /** Another list's effect was chosen: none of these is selected. */
    public void resetDownloads() {
        // Clears this list's highlight and rebinds every row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets the image, the highlight and a new listener every time, so recycled holders
        // keep nothing from earlier rows.
        holder.thumbImage.setImageResource(effects.get(position).imageResId);
        // Background 0 removes the selection drawable from rows that are not selected.
        holder.imagePanel.setBackgroundResource(position == selectedPosition ? R.drawable.effect_item_selected_bg : 0);
        // The position is captured when the row is bound; a row moved later without being rebound
        // keeps its old value.
        holder.itemView.setOnClickListener(new EffectClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbImage;
        public final View imagePanel;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.effect_thumb_image);
            imagePanel = itemView.findViewById(R.id.effect_img_panel);
        }
    }
}
