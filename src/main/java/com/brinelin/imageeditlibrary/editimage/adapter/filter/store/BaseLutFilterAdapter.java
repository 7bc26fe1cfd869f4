/*
 * Drives a horizontal list of LUT filter thumbnails for one filter set, with subclasses supplying
 * the names, the LUT file paths and the tap handling. Row 0 is the unfiltered source, backed by an
 * IdentityFilter. Row n above 0 is backed by a LutColorFilter built from lutPaths[n-1]. Binding a
 * row builds its filter into filterCache on first use, then starts a ThumbnailTask that renders
 * the source through that filter in the background and stores the result in filterBitmaps.
 * Detaching a row releases its filter, and release() frees bitmaps, filters and references.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.store;

import app.editor.base.common.util.AppUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtil;
import lib.edit.image.DrawableIds;
import lib.edit.image.IdIds;
import lib.edit.image.LayoutIds;
import editimage.lutfilter.clicks.LutFilterClickListener;
import editimage.filter.clicks.FilterReleasable;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.ColorConverter;
import lib.image.lut.filter.IdentityFilter;
import lib.image.lut.filter.ImageFilter;
import lib.image.lut.filter.LutColorFilter;

import com.base.common.easylut.CoordinateToColor;

/**
 * Implements FilterReleasable through release(), which the owner calls when the list is torn down.
 */
public abstract class BaseLutFilterAdapter extends RecyclerView.Adapter implements FilterReleasable {

    public String[] filterNames;
    /**
     * Has one entry fewer than filterNames, because row 0 has no LUT file; row p reads
     * lutPaths[p-1].
     */
    public String[] lutPaths;
    /**
     * Holds one thumbnail per row, indexed by adapter position; an entry stays null until its
     * ThumbnailTask delivers.
     */
    public Bitmap[] filterBitmaps;
    /**
     * Maps adapter position to filter. Key 0 holds the identity filter for the whole lifetime,
     * while other keys are added on bind and removed on detach.
     */
    public ArrayMap<Integer, ImageFilter> filterCache = new ArrayMap<>();
    public FilterCallback listener;
    public Resources resources;
    /**
     * A value of -1 means no row is selected, and the mask is hidden on every row.
     */
    public int selectedPosition = -1;
    public Context context;
    public Bitmap sourceBitmap;
    public ImageView imageView;
    public FrameLayout frameLayout;

    /**
     * Calls the abstract loaders while the superclass is still being built, so overrides must not
     * rely on subclass fields. filterNames needs at least one entry, because index 0 is written
     * right away.
     */
    public BaseLutFilterAdapter(Context context, Bitmap source, FilterCallback listener) {
        this.context = context;
        this.resources = context.getResources();
        this.sourceBitmap = source;
        this.listener = listener;

        if (this.sourceBitmap != null) {
            this.sourceBitmap.isRecycled();
        }

        filterNames = loadFilterNames(resources);
        filterBitmaps = new Bitmap[filterNames.length];
        // Row 0 starts with the source bitmap as its thumbnail, so binding never launches a task
        // for it unless source is null.
        filterBitmaps[0] = sourceBitmap;

        lutPaths = loadLutPaths(context);

        if (filterCache != null){
            filterCache.put(0, new IdentityFilter());
        }
    }

    public void clearSelection() {
        // Returning early avoids a full rebind when there is already no selection.
        if (selectedPosition == -1) {
            return;
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public FilterHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_filters_with_mask, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 after release(), which empties the list.
        return filterNames != null ? filterNames.length : 0;
    }

    public abstract String[] loadFilterNames(Resources res);

    public abstract String[] loadLutPaths(Context context);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;
        // selection mask
        if (selectedPosition == position) {
            // Row 0 uses its own selected drawable; every other row shares the mask drawable.
            if (position == 0) {
                filterHolder.maskView.setImageResource(DrawableIds.item_no_filters_selected);
            } else {
                filterHolder.maskView.setImageResource(DrawableIds.item_filters_selected_mask);
            }
            filterHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            filterHolder.maskView.setVisibility(View.GONE);
        }
        if(position>0){
            // The prime badge is shown on rows above 0 only when the package counts as pro and
            // neither preference flag is true. For example, pro with is_pay_success true hides the
            // badge.
            if (AppUtils.isProPackage(context.getPackageName())) {
                if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_sub_success", false)||
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_pay_success", false)){
                    filterHolder.primeIconView.setVisibility(View.GONE);
                }else {
                    filterHolder.primeIconView.setVisibility(View.VISIBLE);
                }
            }else {
                filterHolder.primeIconView.setVisibility(View.GONE);
            }

        }else {
            filterHolder.primeIconView.setVisibility(View.GONE);
        }
        // bind icon and text
        if (filterBitmaps != null && filterNames != null) {
            try {
                // The filter for a row is created once, on first bind, by decoding its LUT file on
                // the calling thread. For example, position 2 decodes lutPaths[1].
                if (position > 0 && filterCache.get(position) == null) {
                    filterCache.put(position, new LutColorFilter(BitmapFactory.decodeFile(lutPaths[position-1]), new ColorConverter(), CoordinateToColor.Type.RGB_TO_XYZ, null));
                }
            } catch (Exception | OutOfMemoryError e) {
                // On failure, including OutOfMemoryError, a local "edit error" broadcast is sent
                // and binding stops. The holder keeps the icon, title and click listener from its
                // previous binding.
                if (this.context != null){
                    AppUtil.sendLocalBroadcast("edit error",LocalBroadcastManager.getInstance(this.context));
                }
                return;
            }


            if (filterBitmaps[position] == null) {
                // Shows the unfiltered source as a placeholder until the task finishes. loadTask
                // keeps only the latest task, which is the only one that release() can cancel.
                filterHolder.iconView.setImageBitmap(sourceBitmap);
                loadTask = new ThumbnailTask(filterHolder, position);
                loadTask.execute(new Integer[]{position});
            } else {
                filterHolder.iconView.setImageBitmap(filterBitmaps[position]);
            }
            filterHolder.titleView.setText(filterNames[position]);

            // Each bind installs a fresh listener that captures this row's position.
            filterHolder.iconView.setOnClickListener(new LutFilterClickListener(this, position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow((FilterHolder) holder);
        final int pos = ((FilterHolder) holder).getAdapterPosition();
        // pos > 0 skips both NO_POSITION (-1) and row 0, so the identity filter is never released
        // here. A released row gets a new filter from its file when it is bound again.
        if (pos > 0 && filterCache != null) {
            final ImageFilter colorFilter = filterCache.remove(pos);
            if (colorFilter != null) {
                colorFilter.release();
            }
        }
    }

    public abstract void applyFilter(ImageFilter filter, int position, String name);

    public class FilterHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView maskView;
        public ImageView primeIconView;

        public FilterHolder(View itemView) {
            super(itemView);
            FrameLayout layoutView = (FrameLayout) itemView.findViewById(IdIds.layout);
            iconView = (ImageView) itemView.findViewById(IdIds.icon);
            titleView = (TextView) itemView.findViewById(IdIds.text);
            maskView = (ImageView) itemView.findViewById(IdIds.mask);
            primeIconView = (ImageView) itemView.findViewById(IdIds.prime_icon);
        }
    }

    /**
     * Renders one row's thumbnail. It takes the position as its single parameter and uses the
     * adapter's shared sourceBitmap and filterCache.
     */
    public class ThumbnailTask extends AsyncTask {

        public FilterHolder holder;
        public int position;

        public ThumbnailTask(FilterHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Bitmap result = null;
            // Returns null when the source is missing or recycled, or when release() has cleared
            // the cache. If the row's entry is gone, get returns null and the call throws, and the
            // catch then leaves the result null.
            if (sourceBitmap != null && !sourceBitmap.isRecycled() && filterCache != null) {
                final int pos = ((Integer[]) params)[0].intValue();
                try {
                    result = filterCache.get(pos).apply(sourceBitmap);
                } catch (Exception ignore) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // A null result or an adapter already released (filterBitmaps null) leaves the view as
            // it is; a holder rebound to another row keeps that row's picture.
            if (result != null) {
                if (filterBitmaps != null) {
                    // The bitmap is stored even when the holder has moved on, so a later bind of
                    // this row shows it directly without another task.
                    filterBitmaps[position] = (Bitmap) result;
                    if (holder.getAdapterPosition() == position) {
                        holder.iconView.setImageBitmap((Bitmap) result);
                    }
                }
            }
        }

    }

    public ThumbnailTask loadTask;

    @Override
    public void release() {
        // Recycles every thumbnail, including index 0, which is the same object as sourceBitmap.
        try {
            if (filterBitmaps != null) {
                for (Bitmap bitmap : filterBitmaps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                filterBitmaps = null;
            }
        } catch (Exception e) {
        }
        // After the filters are released, the cache is set to null, which makes later
        // ThumbnailTask runs return null.
        if (filterCache != null) {
            final int cacheCount = filterCache.size();
            for (int pos = 0; pos < cacheCount; pos++) {
                final ImageFilter colorFilter = filterCache.valueAt(pos);
                if (colorFilter != null) {
                    colorFilter.release();
                }
            }
            filterCache = null;
        }
        if (filterNames != null) {
            for (String filterName : filterNames) {
            }
            filterNames = null;
        }
        if (lutPaths != null) {
            for (String lutPath : lutPaths) {
            }
            lutPaths = null;
        }

        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        } catch (Exception e) {
        }
        if (loadTask != null) {
            // Passing true interrupts the task if it is running. Only the most recently started
            // task is referenced here.
            loadTask.cancel(true);
        }
        context = null;
        resources = null;
        // Setting listener to null makes every subclass's applyFilter ignore later taps.
        listener = null;
        imageView = null;
        frameLayout = null;
    }
}
