/*
 * Binds each folder name to a row that shows the name, a thumbnail loaded from that folder and a
 * delete button. The constructor keeps the given list itself, not a copy, so the activity and the
 * adapter see the same entries.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.click.StickerDeleteClickListener;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.function.main.sticker.StickerView;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.List;

/** The downloaded stickers (folder names under EffectDirectory), each with its delete button. */
public class ManageStickerAdapter extends RecyclerView.Adapter<ManageStickerAdapter.ViewHolder> {
    public final Context context;
    /**
     * The row count and the row contents both come from this list; a change to it shows only after
     * a notify call.
     */
    public final List<String> stickers;

    public ManageStickerAdapter(Context context, List<String> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = stickers.get(position);
        holder.name.setText(name);
        // The thumbnail is loaded from the sticker's folder path, built from EffectDirectory, the
        // path separator and the folder name.
        holder.thumb.setImageBitmap(StickerView.loadEffectImage(EffectDirectory.getPath() + File.separator + name));
        // The listener keeps the position this row had when it was bound.
        holder.delete.setOnClickListener(new StickerDeleteClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final View delete;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sticker_thumb);
            name = itemView.findViewById(R.id.sticker_name);
            delete = itemView.findViewById(R.id.sticker_delete);
        }
    }
}
