/*
 * Fills a colour list in which each item is a plain 32 dp square View painted with its colour. A
 * tap stores that colour in the activity's currentColor and passes it to the activity's paintView.
 */
package com.example.doodle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * The doodle screen's colour list: one swatch per colour; a tap makes it the brush colour.
 */
public class RvColorBtnAdapter extends RecyclerView.Adapter<RvColorBtnAdapter.SwatchHolder> {
    public interface ColorItemClickListener {
    }

    private final MappingActivity activity;
    private final List<Integer> colors;
    private ColorItemClickListener listener;

    public RvColorBtnAdapter(MappingActivity activity, List<Integer> colors) {
        this.activity = activity;
        this.colors = colors;
    }

    public void setOnRecyclerItemClickListener(ColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        // Each swatch gets a margin of an eighth of its size, 4 dp for 32 dp, on every side.
        int size = ConvertUtils.dp2px(32);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(final SwatchHolder holder, int position) {
        // The swatch's background is its colour, so no layout or image is needed.
        holder.itemView.setBackgroundColor(colors.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the bound one, so the colour
                // matches the item as it currently sits in the list.
                activity.currentColor = colors.get(holder.getAdapterPosition());
                // Also rebuilds the brush paint through setPaintColor.
                activity.paintView.setPaintColor(activity.currentColor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
