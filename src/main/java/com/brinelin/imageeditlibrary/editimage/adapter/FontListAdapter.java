/*
 * Lists every font name from FontConfig.fontNames, one row each, using the row position as the
 * font's index into FontConfig. Each bind asks FontConfig whether that font is on the device. If
 * it is, the name is drawn in that face and the download icon is hidden; otherwise the default
 * face is used and the icon shows. The click handler is built per bind from the adapter, position
 * and holder, so it can reach that row's views.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.editor.editimage.text.font.FontConfig;
import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;

import editimage.listeners.FontClickListener;

/**
 * The text tool's font row: each font shows its name in its own face once on the device, else a download mark.
 * A tap selects or downloads it (FontClickListener).
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    /**
     * Row events reported to the host; index is a position in fonts, and font is a name from that
     * array.
     */
    public interface FontListener {
        void onFontSelected(int index, String font);

        void onFontDownloaded(int index);
    }

    public final Context context;
    public final String[] fonts = FontConfig.fontNames;
    public int selectedPosition;
    public FontListener fontListener;
    public final Object downloadTag = new Object();

    public FontListAdapter(Context context, FontListener fontListener) {
        this.context = context;
        this.fontListener = fontListener;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView downloadIcon;
        public final RotateLoading loadingView;

        public FontViewHolder(View view) {
            super(view);
            // The three views come from the item_font layout; the loading view is kept so a row
            // can show progress on its own.
            name = view.findViewById(R.id.font_name);
            downloadIcon = view.findViewById(R.id.download_icon);
            loadingView = view.findViewById(R.id.font_loading);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // This is checked on every bind, so a font fetched since the last bind shows in its own
        // face once its row is rebound.
        boolean downloaded = FontConfig.isFontDownloaded(context, position);
        holder.name.setText(fonts[position]);
        holder.name.setTypeface(downloaded ? FontConfig.getTypeface(context, position) : Typeface.DEFAULT);
        holder.downloadIcon.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        // Selected rows get a dark background; 0 is fully transparent, clearing the highlight left
        // on a recycled row.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFF424242 : 0);
        holder.itemView.setOnClickListener(new FontClickListener(this, position, holder));
    }
}
