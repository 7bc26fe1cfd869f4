/*
 * Shows each hex string in fileNames as a 44dp colour square and dims all but the selected one. A
 * tap marks the row, redraws the list and passes the row's position and hex string to the
 * listener. The listener gets the same text the swatch colour was parsed from.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.brinelin.imageeditlibrary.editimage.callback.BackgroundListener;

/**
 * The colour tab of the background tool: preset colours (hex without '#'); row 0 is plain white.
 */
public class BgTypeTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public BackgroundListener listener;
    /**
     * Starts at 0, the white entry.
     */
    public int selectedPosition = 0;
    /**
     * Each entry must be six hex digits without "#"; Color.parseColor rejects anything else when
     * the row is bound.
     */
    public String[] fileNames = {"FFFFFF", "000000", "F44336", "FF9800", "FFEB3B", "4CAF50", "00BCD4", "2196F3",
            "3F51B5", "9C27B0", "E91E63", "795548", "9E9E9E", "FFCDD2", "C8E6C9", "BBDEFB"};

    public BgTypeTwoAdapter(Context context, BackgroundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of failing.
        return fileNames == null ? 0 : fileNames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        int size = ConvertUtils.dp2px(44.0F);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(6, 6, 6, 6);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setBackgroundColor(Color.parseColor("#" + fileNames[position]));
        // Unselected swatches are drawn at 70% opacity.
        holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.7f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full refresh, so the previously selected swatch dims again.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.applyBackgroundColor(position, fileNames[position]);
                }
            }
        });
    }
}
