/*
 * Lists three option rows and then the preset colours, all as 44dp text cells. Each tap sets
 * selectedPosition, rebinds every row and passes the row index and its hex string to the listener.
 * The row builders row and bindOption are static, so ClipboardBorderBgTypeTwoAdapter builds its
 * option rows with them too.
 */
package com.bramerel.clipboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bramerel.common.OnBorderBackgroundListener;
import com.bramerel.common.R;

/**
 * Colour tab of the border panel: rows 0 replace photo, 1 eyedropper, 2 no background, then preset colours (hex
 * without '#', white first), each sent to listener.onBackgroundOptionSelected.
 */
public class ClipboardBorderBgTypeOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Labels of the rows before the colours (or the pictures of a pack). */
    public static final int[] OPTION_LABELS = {R.string.clipboard_bg_photo, R.string.clipboard_bg_pick, R.string.clipboard_bg_none};
    /**
     * Row index is 3 plus the colour index, so row 5 is "f44336". onBindViewHolder adds the '#',
     * so each entry must be exactly six hex digits for Color.parseColor.
     */
    public static final String[] COLORS = {"ffffff", "000000", "f44336", "ff9800", "ffeb3b", "4caf50", "00bcd4",
            "2196f3", "3f51b5", "9c27b0", "e91e63", "795548", "9e9e9e"};
    public Context context;
    public OnBorderBackgroundListener listener;
    /**
     * -1 means no row is selected. The value counts rows, including the option rows.
     */
    public int selectedPosition = -1;

    public ClipboardBorderBgTypeOneAdapter(Context context, ClipboardBorderFragment fragment) {
        this.context = context;
        this.listener = fragment;
    }

    public void unselectAll() {
        selectedPosition = -1;
        // Rebinding every row makes the previously selected row drop back to 60% alpha.
        notifyDataSetChanged();
    }

    /** A 44dp square row; option rows carry their label, the others are filled by the caller. */
    public static RecyclerView.ViewHolder row(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        // The size is converted from dp to pixels, but the margins below are raw pixels.
        int size = ConvertUtils.dp2px(44.0F);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(6, 6, 6, 6);
        row.setLayoutParams(params);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(10);
        row.setTextColor(Color.WHITE);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    /** Shows an option row (label on grey) and marks the selected row. */
    public static void bindOption(RecyclerView.ViewHolder holder, int position, int selectedPosition) {
        TextView row = (TextView) holder.itemView;
        // Rows beyond the labels get empty text, and their colour shows instead.
        row.setText(position < OPTION_LABELS.length ? row.getResources().getString(OPTION_LABELS[position]) : "");
        row.setBackgroundColor(Color.DKGRAY);
        row.setAlpha(position == selectedPosition ? 1f : 0.6f);
    }

    @Override
    public int getItemCount() {
        return OPTION_LABELS.length + COLORS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return row(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindOption(holder, position, selectedPosition);
        // hex is null for rows 0 to 2, so the listener tells those rows apart by position alone.
        final String hex = position < OPTION_LABELS.length ? null : COLORS[position - OPTION_LABELS.length];
        if (hex != null) {
            // This replaces the grey background that bindOption set.
            holder.itemView.setBackgroundColor(Color.parseColor("#" + hex));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound. The rows never change, so it
                // always names the row that was tapped.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onBackgroundOptionSelected(position, hex);
                }
            }
        });
    }
}
