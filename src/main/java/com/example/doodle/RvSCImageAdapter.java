/*
 * Fills the material list, in which each item is a 40 dp centre-cropped ImageView showing a
 * drawable resource id. A tap stores the item's position as the material index in both the
 * activity and its paintView, switches the brush to mode 7 and decodes that material as the brush
 * pattern.
 */
package com.example.doodle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * The doodle screen's material list: one thumbnail per material; a tap makes it the brush (mode 7).
 */
public class RvSCImageAdapter extends RecyclerView.Adapter<RvSCImageAdapter.ThumbnailHolder> {
    public interface SCImageItemClickListener {
    }

    private final MappingActivity activity;
    private final List<Integer> thumbnails;
    private SCImageItemClickListener listener;

    public RvSCImageAdapter(MappingActivity activity, List<Integer> thumbnails) {
        this.activity = activity;
        this.thumbnails = thumbnails;
    }

    public void setOnRecyclerItemClickListener(SCImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(parent.getContext());
        int size = ConvertUtils.dp2px(40);
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Centre crop fills the square whatever the thumbnail's shape.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbnailHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(thumbnails.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position at tap time, so it indexes the same thumbnails list that applyPaintMode
                // reads.
                activity.paintMode = holder.getAdapterPosition();
                // setMode already rebuilds paint, still with the previous material.
                activity.paintView.setMode(7);
                // Must be set before applyPaintMode, which reads this index.
                activity.paintView.paintMode = activity.paintMode;
                // Decodes the chosen material and rebuilds paint again, so the new pattern is what
                // mode 7 draws.
                activity.paintView.applyPaintMode();
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }
}
