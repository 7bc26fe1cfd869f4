/*
 * Shows one thumbnail per path in items and decodes each image when its row is bound. The list
 * starts empty, so there are no rows until a caller fills items and calls refresh.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.sticker.StickerView;
import com.camera.one.hw.camera.R;

import java.util.ArrayList;
import java.util.List;

/** The sticker files of a folder tab (the "heart" pack), one thumbnail each. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public final Context context;
    public final StickerCallback callback;
    /**
     * Paths of the image files; callers replace or change this list from outside.
     */
    public List<String> items = new ArrayList<>();
    public boolean editable;

    public StickerAdapter(Context context, StickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface StickerCallback {
    }

    /**
     * Rebinds every row, so every thumbnail is decoded again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bitmap is decoded afresh on each bind; nothing is cached here.
        holder.thumbImage.setImageBitmap(StickerView.decodeImage(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbImage;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.effect_thumb_image);
        }
    }
}
