/*
 * Base class for the on-device filter sets. A subclass supplies the names, one ImageFilter per
 * name and a click listener per row, and the constructor fetches the names and filters at once.
 * Row thumbnails are made lazily by running the row's filter on sourceBitmap and caching the
 * result in filterBitmaps by position. The selected row gets a mask over its thumbnail. release
 * recycles every cached thumbnail and sourceBitmap itself, so the adapter owns the source and must
 * not be bound again afterwards.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import editimage.filter.clicks.FilterReleasable;
import lib.edit.image.DrawableIds;
import lib.edit.image.IdIds;
import lib.edit.image.LayoutIds;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.ImageFilter;

/**
 * The filter store's local sets (tabs 1-4: Art, Halo, Vintage, Fruit): filters computed on the device, nothing to
 * download. Row p shows filters.get(p) on the thumbnail (row 0 is the original) under filterNames[p]; tapping the
 * row's icon runs the set's click listener, which hands the pick to the FilterListFragment (listener).
 */
public abstract class LocalFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FilterReleasable {
    public String[] filterNames;
    public List<ImageFilter> filters;
    public Bitmap[] filterBitmaps;
    public Bitmap sourceBitmap;
    public FilterCallback listener;
    /**
     * -1 means no row is masked.
     */
    public int selectedPosition = -1;
    public ImageView imageView;
    public FrameLayout frameLayout;
    public BitmapDrawable filterDrawable;

    public LocalFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        this.sourceBitmap = source;
        this.listener = listener;
        // These abstract methods are called from this constructor, before a subclass's own fields
        // are set, so overrides must not rely on those fields.
        this.filterNames = loadFilterNames(context.getResources());
        this.filters = createFilters();
        // One cache slot per name. filters needs at least as many entries, or getFilterBitmap
        // fails for the later rows.
        this.filterBitmaps = new Bitmap[filterNames.length];
    }

    public abstract String[] loadFilterNames(Resources res);

    /** One filter per name, in the same order. */
    public abstract List<ImageFilter> createFilters();

    public abstract View.OnClickListener createClickListener(int position);

    /** The thumbnail with the filter of row index (made once per row). */
    public Bitmap getFilterBitmap(int index) {
        // The first request runs the filter over the whole sourceBitmap; later binds of the same
        // row reuse the cached result.
        if (filterBitmaps[index] == null) {
            filterBitmaps[index] = filters.get(index).apply(sourceBitmap);
        }
        return filterBitmaps[index];
    }

    @Override
    public int getItemCount() {
        return filterNames != null ? filterNames.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_filters_with_mask, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;
        if (selectedPosition == position) {
            // Row 0, the original, gets its own selected mask; every other row gets the shared
            // one.
            filterHolder.maskView.setImageResource(position == 0 ? DrawableIds.item_no_filters_selected : DrawableIds.item_filters_selected_mask);
            filterHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            filterHolder.maskView.setVisibility(View.GONE);
        }
        filterHolder.iconView.setImageBitmap(getFilterBitmap(position));
        filterHolder.titleView.setText(filterNames[position]);
        // The tap handler is set on the icon view, not on the whole row.
        filterHolder.iconView.setOnClickListener(createClickListener(position));
    }

    @Override
    public void release() {
        if (filterBitmaps != null) {
            for (Bitmap bitmap : filterBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Nulled so a second release skips the loop; binding a row after this fails.
            filterBitmaps = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // The source bitmap is recycled too, so the caller must not use it after release.
            sourceBitmap.recycle();
        }
        filterNames = null;
        listener = null;
        imageView = null;
        frameLayout = null;
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView maskView;

        public FilterHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdIds.icon);
            titleView = itemView.findViewById(IdIds.text);
            maskView = itemView.findViewById(IdIds.mask);
        }
    }

    /** A colour matrix (android.graphics.ColorMatrix layout) applied to every pixel. */
    public static class MatrixFilter implements ImageFilter {
        public final ColorMatrix matrix;

        public MatrixFilter(ColorMatrix matrix) {
            this.matrix = matrix;
        }

        public MatrixFilter(float... values) {
            this(new ColorMatrix(values));
        }

        @Override
        public Bitmap apply(Bitmap source) {
            // Draws into a new ARGB_8888 bitmap of the same size, so the source is left unchanged.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            return result;
        }

        @Override
        public void release() {
        }
    }

    /** A glow of one colour spreading from the top-left corner over the picture, fading out towards the far side. */
    public static class GlowFilter implements ImageFilter {
        public final int color;

        public GlowFilter(int color) {
            this.color = color;
        }

        @Override
        public Bitmap apply(Bitmap source) {
            // Works on a mutable copy, so the glow is painted over the picture without touching
            // the source.
            Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
            int w = result.getWidth(), h = result.getHeight();
            Paint paint = new Paint();
            // The gradient is centred on the top-left corner with a radius equal to the diagonal,
            // so a 300x400 picture gets 500. It runs from the colour at alpha 0xC0 to the same
            // colour fully transparent, fading out exactly at the far corner.
            paint.setShader(new RadialGradient(0, 0, (float) Math.hypot(w, h), (color & 0x00FFFFFF) | 0xC0000000,
                    color & 0x00FFFFFF, Shader.TileMode.CLAMP));
            new Canvas(result).drawRect(0, 0, w, h, paint);
            return result;
        }

        @Override
        public void release() {
        }
    }

    /** Scale (and shift) of each channel: r' = r * rs + ro, and so on. */
    public static MatrixFilter channels(float rs, float ro, float gs, float go, float bs, float bo) {
        // A row-major 4x5 matrix: the diagonal scales red, green and blue, the fifth column adds
        // the offsets, and the last row passes alpha through. ColorMatrix results are clamped to
        // 0-255.
        return new MatrixFilter(rs, 0, 0, 0, ro, 0, gs, 0, 0, go, 0, 0, bs, 0, bo, 0, 0, 0, 1, 0);
    }

    /** Saturation s (0 grey, 1 unchanged) followed by contrast k around the middle grey. */
    public static MatrixFilter saturationContrast(float s, float k) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(s);
        // This offset keeps 127.5 fixed, since 127.5*k + 127.5*(1-k) = 127.5; k = 1.6 gives -76.5.
        float o = 127.5f * (1 - k);
        // postConcat makes the contrast step run after the saturation step.
        matrix.postConcat(new ColorMatrix(new float[]{k, 0, 0, 0, o, 0, k, 0, 0, o, 0, 0, k, 0, o, 0, 0, 0, 1, 0}));
        return new MatrixFilter(matrix);
    }
}
