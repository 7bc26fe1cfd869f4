/*
 * Lists downloadable frame and scene effects as thumbnails in a RecyclerView and tracks each one's
 * download state in the default SharedPreferences, keyed by the effect's key string. Each bind
 * first checks whether the effect's cache folder exists, then sets the row's loading spinner and
 * download icon from the stored state, and attaches a FrameEffectClickListener. showDownloadDialog
 * starts a GET request tagged with the row position and opens a progress dialog whose download
 * callback, close button and dismiss handler are the app.effect.download listener classes.
 * clearDownloadStates cancels requests by those same position tags, clears unfinished states and
 * closes the dialog.
 */
package com.camera.function.main.flyu;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtil;
import app.effect.download.FrameEffectCancelClickListener;
import app.effect.download.FrameEffectClickListener;
import app.effect.download.FrameEffectDismissListener;
import app.effect.download.FrameEffectDownloadCallback;
import com.camera.function.main.flyu.effect.EffectDirectory;
import com.blankj.utilcode.util.ConvertUtils;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;

public class OnlineFrameEffectAdapter extends RecyclerView.Adapter {

    public EffectChangeListener effectChangeListener;
    public Context context;
    /**
     * Row position drawn with the selected background; -1 means no row is highlighted.
     */
    public int selectedIndex = -1;

    /**
     * Filled with the download URLs by the constructor; showDownloadDialog picks its URL from this
     * list by substring match.
     */
    public ArrayList<String> effectNames = new ArrayList<String>();
    /**
     * Thumbnail per row, indexed by adapter position; its length is the item count, so effectKeys
     * must stay the same length and order.
     */
    public int[] thumbResIds = {R.drawable.frame_11, R.drawable.scenes_3, R.drawable.scenes_4, R.drawable.scenes_5, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_10, R.drawable.frame_1, R.drawable.frame_4, R.drawable.frame_5, R.drawable.scenes_6, R.drawable.scenes_1,
            R.drawable.scenes_2, R.drawable.scenes_9, R.drawable.scenes_10, R.drawable.frame_6, R.drawable.scenes_16, R.drawable.scenes_20,
            R.drawable.frame_14, R.drawable.frame_9, R.drawable.scenes_7, R.drawable.scenes_8, R.drawable.frame_15, R.drawable.scenes_11,
            R.drawable.scenes_13, R.drawable.scenes_14, R.drawable.scenes_17, R.drawable.scenes_12, R.drawable.frame_12, R.drawable.frame_13,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.scenes_15, R.drawable.scenes_21, R.drawable.scenes_18, R.drawable.scenes_19};
    /**
     * Preference key and cache folder name per row, parallel to thumbResIds by position.
     */
    public String[] effectKeys = {"frame_11", "scenes_3", "scenes_4", "scenes_5", "frame_2", "frame_3",
            "frame_10", "frame_1", "frame_4", "frame_5", "scenes_6", "scenes_1",
            "scenes_2", "scenes_9", "scenes_10", "frame_6", "scenes_16", "scenes_20",
            "frame_14", "frame_9", "scenes_7", "scenes_8", "frame_15", "scenes_11",
            "scenes_13", "scenes_14", "scenes_17", "scenes_12", "frame_12", "frame_13",
            "frame_7", "frame_8", "scenes_15", "scenes_21", "scenes_18", "scenes_19"};
    /**
     * Listed in their own order, not in effectKeys order, so they are never read by position, only
     * matched by key substring in showDownloadDialog.
     */
    public String[] downloadUrls = {"https://assets.example/camera/s20_camera/sticker_2/frame_1.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_2.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_3.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_4.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_5.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_6.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_7.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_8.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_9.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_10.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_11.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_12.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_13.zip", "https://assets.example/camera/s20_camera/sticker_2/frame_14.zip",
            "https://assets.example/camera/s20_camera/sticker_2/frame_15.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_1.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_2.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_3.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_4.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_5.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_6.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_7.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_8.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_9.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_10.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_11.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_12.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_13.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_14.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_15.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_16.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_17.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_18.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_19.zip",
            "https://assets.example/camera/s20_camera/sticker_2/scenes_20.zip", "https://assets.example/camera/s20_camera/sticker_2/scenes_21.zip"};
    /**
     * Folder whose subdirectories, one per effect key, mark an effect as downloaded when rows are
     * bound.
     */
    public File cacheDir;
    /**
     * Last dialog opened by showDownloadDialog, kept so clearDownloadStates can dismiss it.
     */
    public Dialog dialog;

    /**
     * Resolves the cache folder once and copies every download URL into effectNames in array
     * order.
     */
    public OnlineFrameEffectAdapter(Context context) {
        this.context = context;
        this.cacheDir = new File(EffectDirectory.getPath());
        for (int i = 0; i < downloadUrls.length; i++) {
            effectNames.add(downloadUrls[i]);
        }
    }

    /**
     * Static and handed the adapter explicitly; it writes adapter.dialog and reads the adapter's
     * context, thumbnails and URL list.
     */
    public static void showDownloadDialog(OnlineFrameEffectAdapter adapter, ThumbViewHolder holder, int position, String effectKey) {
        // Passed to the download callback as the moment the download began.
        long startTime = System.currentTimeMillis();
        View view = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        MarqueeTextView content = (MarqueeTextView) view.findViewById(R.id.content);
        NumberProgressBar numberBar = (NumberProgressBar) view.findViewById(R.id.number_bar);
        numberBar.setProgressTextColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        numberBar.setReachedBarColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        // Shows the same thumbnail as the tapped row, so position must be a valid index into
        // thumbResIds.
        logo.setImageResource(adapter.thumbResIds[position]);
        adapter.dialog = new Dialog(adapter.context);
        adapter.dialog.setContentView(view);
        adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // hide the title divider of older platform dialogs
        int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(0);
        }

        // pick the url for this effect, falling back to the first one
        int urlIndex = 0;
        // The first URL containing the key wins and the loop stops there; for "scenes_1" that is
        // index 15, reached before the later entries for scenes_10 and up, which also contain it.
        for (int j = 0; j < adapter.effectNames.size(); j++) {
            if (adapter.effectNames.get(j).contains(effectKey)) {
                urlIndex = j;
                break;
            }
        }
        String url = adapter.effectNames.get(urlIndex);
        // The tag is the row position, the same number clearDownloadStates passes to cancelTag.
        Request request = new GetRequest<>(url).tag(position);
        StringBuilder builder = new StringBuilder();
        AppUtil.appendBaseDir(adapter.context, builder);
        // The archive goes to the base dir plus a "camera" folder and is named after the key plus
        // ".zip", not into cacheDir.
        String saveDir = AppUtil.appendAndToString(builder, File.separator, "camera");
        String fileName = AppUtil.concat(effectKey, ".zip");
        // Runs asynchronously; progress text and bar updates, and the work after completion, are
        // left to FrameEffectDownloadCallback.
        request.execute(new FrameEffectDownloadCallback(adapter, saveDir, fileName, holder, effectKey, position, content, numberBar, startTime));
        // The close icon is the dialog's own way out, since back and outside touches are disabled
        // below.
        close.setOnClickListener(new FrameEffectCancelClickListener(adapter, position, holder, effectKey));
        adapter.dialog.setOnDismissListener(new FrameEffectDismissListener(adapter));
        // Window attributes are changed after show(); any exception from showing or sizing is
        // swallowed and the download keeps running.
        try {
            adapter.dialog.show();
            WindowManager.LayoutParams attributes = adapter.dialog.getWindow().getAttributes();
            // Fixed 305 dp width converted to pixels and rounded; the height follows the content.
            attributes.width = Math.round(ConvertUtils.dp2px(305.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * Resets every row that is not fully downloaded: a null or "downloading" state is cleared and
     * the request tagged with that index is cancelled, while "downloaded" rows are left alone.
     */
    public void clearDownloadStates() {
        // Loops by thumbResIds length and reads effectKeys by the same index, relying on both
        // arrays being parallel.
        int count = thumbResIds.length;
        for (int i = 0; i < count; i++) {
            String key = effectKeys[i];
            String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
            if (downloadState == null) {
                AppUtil.putPreference(context, key, null);
                // Cancelling by index matches because downloads are tagged with their row
                // position.
                OkGo.getInstance().cancelTag(i);
            } else if (downloadState.equals("downloading")) {
                AppUtil.putPreference(context, key, null);
                OkGo.getInstance().cancelTag(i);
            }
        }
        // The dialog is dismissed only if one was created and is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Rebinds all rows so spinners stop and download icons reappear.
        this.notifyDataSetChanged();
    }


    /**
     * Inflates one row and stores the views bind needs in the holder; the progress text and the
     * prime_video image are looked up but not kept.
     */
    public ThumbViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        ThumbViewHolder holder = new ThumbViewHolder(view);
        holder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) view.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        holder.loadingView = (RotateLoading) view.findViewById(R.id.progress_bar);
        TextView downloadProgress = (TextView) view.findViewById(R.id.download_progress);
        holder.statusView = view.findViewById(R.id.red_point);
        ImageView primeVideo = (ImageView) view.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Removes the highlight from every row by redrawing the whole list.
     */
    public void resetSelection() {
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Every row comes from the fixed arrays, so the count never changes at runtime.
        return this.thumbResIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default type, so every row uses the one layout from createViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts safely because onCreateViewHolder only ever returns ThumbViewHolder.
        this.onBindViewHolder(((ThumbViewHolder) holder), position);
    }

    public void onBindViewHolder(final ThumbViewHolder holder, final int position) {
        // Falls back to the application object when no context was supplied, since preference and
        // resource calls below need one.
        if (this.context == null) {
            this.context = CameraApplication.instance;
        }

        // An exception while setting the thumbnail is ignored so the rest of the row still binds.
        try {
            holder.thumbImage.setBackgroundResource(this.thumbResIds[position]);
        } catch (Exception e) {
        }

        if (position == this.selectedIndex) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 removes the background, so recycled rows lose an old highlight.
            holder.imagePanel.setBackgroundResource(0);
        }

        String effectKey = this.effectKeys[position];
        // The cache folder named after the key decides the state on every bind. If it exists as a
        // directory the key is stored as "downloaded"; otherwise the stored value is cleared,
        // unless a download of it is running.
        File file = new File(AppUtil.appendAndToString(new StringBuilder().append(this.cacheDir), File.separator, effectKey));
        if (file.exists() && file.isDirectory()) {
            AppUtil.putPreference(this.context, effectKey, "downloaded");
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectKey, null))) {
            AppUtil.putPreference(this.context, effectKey, null);
        }

        // Read again after the reconciliation above, so the value reflects what was just written.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectKey, null);

        // Downloading shows the spinning loader; downloaded hides both loader and icon; any other
        // state, null included, shows the download icon.
        if ((downloadState != null) && (downloadState.equals("downloading"))) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        } else {
            if ((downloadState != null) && (downloadState.equals("downloaded"))) {
                holder.loadingView.setVisibility(View.GONE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.loadingView.setVisibility(View.GONE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
            }
        }

        // A new listener is created on each bind so it carries this row's current position and
        // holder.
        holder.rootLayout.setOnClickListener(new FrameEffectClickListener(this, position, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row shares one layout.
        return this.createViewHolder(parent);
    }

    public void setOnEffectChangeListener(EffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Declares no methods; the adapter only stores the instance given to
     * setOnEffectChangeListener.
     */
    public interface EffectChangeListener {
    }

    /**
     * Inner class holding view references that createViewHolder assigns right after construction;
     * they stay null until then.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public RotateLoading loadingView;
        public View statusView;

        public ThumbViewHolder(View itemView) {
            super(itemView);
        }
    }
}
