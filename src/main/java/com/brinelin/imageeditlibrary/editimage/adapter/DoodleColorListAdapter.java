/*
 * Builds round colour swatches in code, with no layout file. Positions below colors.length are
 * single colours; the rest are two-colour pairs drawn as a left-to-right gradient. Each bound
 * swatch gets a click listener object carrying either its colour index or its pair's two indexes.
 * The swatch at selectedPosition gets the thicker, highlighted ring.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import editimage.listeners.DoodleColorClickListener;
import editimage.listeners.DoodleColorPairClickListener;

/**
 * A row of colour swatches: first the single colours, then the two-colour pairs (indexes into colors). A tap tells
 * colorListener; the selected swatch is ringed.
 */
public class DoodleColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ColorListener {
        void onColorSelected(int index);

        void onColorPairSelected(int firstIndex, int secondIndex);
    }

    /**
     * A ready palette a caller can pass as colors; the adapter itself reads only the arrays given
     * to its constructor.
     */
    public static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF2196F3, 0xFF9C27B0, 0xFFE91E63};

    public final int[] colors;
    /**
     * Each inner array holds two indexes into colors; an index past the end of colors fails when
     * that row is bound.
     */
    public final int[][] pairs;
    public ColorListener colorListener;
    /**
     * Only read in this class, never written. It starts at 0, so the first swatch is ringed until
     * something else sets it.
     */
    public int selectedPosition;

    public DoodleColorListAdapter(int[] colors, int[][] pairs, ColorListener colorListener) {
        this.colors = colors;
        this.pairs = pairs;
        this.colorListener = colorListener;
    }

    @Override
    public int getItemCount() {
        // Example: 9 colours and 2 pairs give 11 positions, with positions 9 and 10 being the
        // pairs.
        return colors.length + pairs.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        int size = ConvertUtils.dp2px(40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // The margin on each side is one eighth of the swatch size.
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GradientDrawable swatch;
        if (position < colors.length) {
            swatch = new GradientDrawable();
            swatch.setColor(colors[position]);
            holder.itemView.setOnClickListener(new DoodleColorClickListener(this, position));
        } else {
            // Pair rows count from the end of the single colours, so position 10 with 9 colours
            // picks pairs[1].
            int[] pair = pairs[position - colors.length];
            swatch = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colors[pair[0]], colors[pair[1]]});
            holder.itemView.setOnClickListener(new DoodleColorPairClickListener(this, pair[0], pair[1]));
        }
        swatch.setShape(GradientDrawable.OVAL);
        // The selected swatch gets a 3dp stroke in the highlight colour; all others get 1dp in the
        // plain colour.
        swatch.setStroke(ConvertUtils.dp2px(position == selectedPosition ? 3 : 1), position == selectedPosition ? 0xFF2196F3 : 0xFF757575);
        holder.itemView.setBackground(swatch);
    }
}
