/*
 * Shows one cell for each entry in decorPaths: a 56dp frame holding the asset thumbnail and a
 * count badge. A tap highlights that cell, loads the decor bitmap from assets and hands it to the
 * fragment's addDecorSticker. When extraPaths has an entry at the same position, it also loads
 * that bitmap and passes it to addDecorStickerAt. stickerCounts records these additions, and
 * notifyDataSetChanged redraws every cell. decorPaths, extraPaths and stickerCounts are filled
 * from outside and must line up by position.
 */
package image.beauty.com.imagebeauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import image.beauty.com.imagebeauty.fragment.BeautyDecorFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup decor list of one decor type: a thumbnail per decor (assets decorDir) with a badge of how many of its
 * stickers are on the picture. A tap adds the decor to both regions and, where the decor has one, its extra layer
 * (assets extraDir, same position).
 */
public class BeautyDecorAdapter extends RecyclerView.Adapter<BeautyDecorAdapter.DecorHolder> {
    /**
     * Eight folders, index i holding beauty/decor_(i + 1); index 0 is beauty/decor_1.
     */
    public static final String[] DECOR_DIRS = new String[8];
    public static final String[] EXTRA_DIRS = new String[8];

    static {
        for (int i = 0; i < 8; i++) {
            DECOR_DIRS[i] = "beauty/decor_" + (i + 1);
            EXTRA_DIRS[i] = "beauty/extra_" + (i + 1);
        }
    }

    public BeautyDecorFragment fragment;
    /**
     * Binding reads a missing entry as 0, but the tap handler indexes it directly, so it must be
     * at least as long as decorPaths before any cell is tapped.
     */
    public int[] stickerCounts = new int[0];
    /**
     * -1 means no cell is highlighted.
     */
    public int selectedPosition = -1;
    public int category;
    public int itemCount;
    public String decorDir = DECOR_DIRS[0];
    public String extraDir = EXTRA_DIRS[0];
    public List<String> decorPaths = new ArrayList<>();
    public List<String> extraPaths = new ArrayList<>();

    public BeautyDecorAdapter(BeautyDecorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; try-with-resources closes the
     * stream either way.
     */
    private static Bitmap load(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DecorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56dp converted to pixels for this device's density, used for both the cell and its
        // thumbnail.
        int size = ConvertUtils.dp2px(56);
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(size, size));
        TextView badge = new TextView(parent.getContext());
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xFFE91E63);
        cell.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return new DecorHolder(cell, thumbnail, badge);
    }

    @Override
    public void onBindViewHolder(final DecorHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        holder.thumbnail.setImageBitmap(load(context, decorPaths.get(position)));
        // Set on every bind because a recycled cell would otherwise keep the highlight of the item
        // it showed before.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0x66FFFFFF : Color.TRANSPARENT);
        int count = position < stickerCounts.length ? stickerCounts[position] : 0;
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while the badge is hidden, so it is already correct when a tap
        // makes it visible.
        holder.badge.setText(String.valueOf(count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it
                // follows the holder if items shift.
                int at = holder.getAdapterPosition();
                selectedPosition = at;
                String path = decorPaths.get(at);
                fragment.addDecorSticker(load(context, path), at, path);
                // Counted as two stickers, one per region; tapping a decor that has an extra layer
                // takes its count from 0 to 2 and then to 3.
                stickerCounts[at] += 2;
                // An extra layer is added only when extraPaths reaches this position.
                if (at < extraPaths.size()) {
                    String extra = extraPaths.get(at);
                    fragment.addDecorStickerAt(load(context, extra), at, extra);
                    stickerCounts[at]++;
                }
                // A full refresh, so the cell that was selected before loses its highlight and the
                // badge shows the new count.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return decorPaths.size();
    }

    static class DecorHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView badge;

        DecorHolder(View itemView, ImageView thumbnail, TextView badge) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.badge = badge;
        }
    }
}
