package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.click.FilterFavoriteListener;
import app.camera.click.FilterItemClickListener;
import app.camera.filter.thumb.FilterHelper;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The camera's filter list: the store entry, "Original", the built-in filters and the
 * downloadable ones (FilterType ordinals 0 to 144), with the favourites copied in at position 2.
 * A tap applies the filter (FilterItemClickListener), a long press adds or removes a favourite
 * (FilterFavoriteListener).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /** Marker of the tap target (FilterItemListener keeps the screen). */
    public interface ItemClickListener {
    }

    /** The favourites by label and by FilterType name, in the order they were added. */
    public static List<String> favoriteNames = new ArrayList<>();
    public static List<String> favoriteTypes = new ArrayList<>();
    public static int favoriteCount;
    public static int favoriteTotal;

    public final Context context;
    public List<FilterType> items;
    public int selectedPosition = 1;
    public ItemClickListener clickListener;
    /** Set when the list changed off screen: the next scroll rebinds it (GridScrollListener). */
    public boolean needsRefresh;
    public boolean showGotoHint;

    public FilterAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>(Arrays.asList(FilterType.values()).subList(0, FilterType.VIGNETTE_FILTER.ordinal()));
    }

    /** The lookup image of the index-th downloadable filter (files/filters/<name>.png). */
    public String getExtraFilter(int index) {
        FilterType type = FilterType.values()[95 + index];
        return new File(new File(context.getFilesDir(), "filters"), type.name().toLowerCase(Locale.ROOT) + ".png").getAbsolutePath();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_camera_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterType type = items.get(position);
        Bitmap thumb = FilterHelper.loadThumbnail(context, type);
        holder.thumb.setImageBitmap(thumb);
        String name = FilterHelper.getDisplayName(type);
        holder.name.setText(name);
        holder.name.setTextColor(position == selectedPosition
                ? context.getResources().getColor(R.color.hw_accent_color) : 0xFFFFFFFF);
        holder.favoriteIcon.setVisibility(favoriteNames.contains(name) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new FilterItemClickListener(this, type, position));
        holder.itemView.setOnLongClickListener(new FilterFavoriteListener(this, type, holder, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final View favoriteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.filter_thumb);
            name = (TextView) itemView.findViewById(R.id.filter_name);
            favoriteIcon = itemView.findViewById(R.id.filter_favorite);
        }
    }
}
