/*
 * Shows a fixed list of downloadable camera effects in a RecyclerView, where each row has a
 * thumbnail, a selection highlight and a download state. thumbResIds and effectNames are parallel
 * arrays indexed by adapter position, and zipUrls holds the archive addresses that are matched to
 * effects by name. Each effect's state lives in the default SharedPreferences under its name
 * without the "sticker_" prefix, as "downloading", "downloaded" or null. Every bind rewrites that
 * state from the effect's folder under cacheDir. showDownloadDialog starts a position-tagged OkGo
 * download with a progress dialog, and resetDownloads cancels those tags, clears unfinished states
 * and rebinds.
 */
package com.camera.function.main.flyu;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtil;
import app.effect.download.EffectCancelClickListener;
import app.effect.download.EffectDismissListener;
import app.effect.download.EffectDownloadCallback;
import app.effect.download.OnlineEffectClickListener;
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

/**
 * Online effect item adapter.
 */
public class OnlineEffectAdapter extends RecyclerView.Adapter {

    /**
     * The single progress dialog. Each showDownloadDialog call replaces it, and resetDownloads
     * dismisses it if it is still showing.
     */
    public Dialog downloadDialog;
    /**
     * Set through setOnEffectChangeListener; the interface declares no methods, so nothing can be
     * called on it.
     */
    public OnEffectChangeListener effectChangeListener;
    /**
     * Adapter position of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    public int selectedPosition = -1;
    /**
     * Filled from zipUrls in the constructor and searched by substring in showDownloadDialog; the
     * order of entries decides which URL a name matches first.
     */
    public ArrayList<String> zipUrlList = new ArrayList<>();
    /**
     * Thumbnail per adapter position. Its length is the item count, so effectNames must list the
     * same effects in the same order for every index used by bind and resetDownloads.
     */
    public int[] thumbResIds = {R.drawable.summer_18, R.drawable.local_3, R.drawable.summer_2, R.drawable.summer_5,
            R.drawable.summer_8, R.drawable.summer_19, R.drawable.summer_17, R.drawable.local_5, R.drawable.local_13,
            R.drawable.sticker_50109_38, R.drawable.sticker_50109_25, R.drawable.sticker_50109_12,
            R.drawable.sticker_50109_13, R.drawable.sticker_50109_37, R.drawable.sticker_50109_27, R.drawable.local_1,
            R.drawable.summer_13, R.drawable.summer_3, R.drawable.summer_4, R.drawable.sticker_50109_14,
            R.drawable.local_4, R.drawable.sticker_50109_15, R.drawable.sticker_50109_26, R.drawable.local_14,
            R.drawable.local_15, R.drawable.sticker_50109_16, R.drawable.local_2, R.drawable.sticker_50109_17,
            R.drawable.sticker_50109_18, R.drawable.sticker_50109_20, R.drawable.local_7, R.drawable.local_8,
            R.drawable.local_9, R.drawable.local_6, R.drawable.local_11, R.drawable.local_12,
            R.drawable.sticker_50109_19, R.drawable.local_10, R.drawable.sticker_50109_36, R.drawable.sticker_50109_35,
            R.drawable.new_4, R.drawable.sticker_50109_32, R.drawable.sticker_50109_33, R.drawable.new_7,
            R.drawable.sticker_50109_39, R.drawable.sticker_50109_40, R.drawable.glasses_11, R.drawable.glasses_12,
            R.drawable.glasses_13, R.drawable.sticker_50109_28, R.drawable.sticker_50109_29, R.drawable.new_5,
            R.drawable.new_6, R.drawable.sticker_50109_30, R.drawable.glasses_8, R.drawable.new_8, R.drawable.new_9,
            R.drawable.new_10, R.drawable.new_11, R.drawable.new_12, R.drawable.glasses_1, R.drawable.summer_1,
            R.drawable.summer_14, R.drawable.glasses_2, R.drawable.sticker_50109_31, R.drawable.sticker_50109_34,
            R.drawable.glasses_14, R.drawable.new_1, R.drawable.new_2, R.drawable.new_3, R.drawable.glasses_6,
            R.drawable.glasses_7, R.drawable.glasses_3, R.drawable.glasses_4, R.drawable.glasses_5,
            R.drawable.summer_15, R.drawable.summer_16, R.drawable.glasses_9, R.drawable.glasses_10,
            R.drawable.glasses_15, R.drawable.sticker_50109_21, R.drawable.sticker_50109_22, R.drawable.summer_9,
            R.drawable.summer_10, R.drawable.sticker_50109_23, R.drawable.sticker_50109_24, R.drawable.summer_6,
            R.drawable.summer_7, R.drawable.summer_20, R.drawable.summer_11, R.drawable.summer_12};
    /**
     * Effect key per position, parallel to thumbResIds. After the "sticker_" prefix is removed it
     * serves as the preference key, the folder name under cacheDir and the text matched against
     * zipUrlList.
     */
    public String[] effectNames = {"summer_18", "local_3", "summer_2", "summer_5", "summer_8", "summer_19", "summer_17",
            "local_5", "local_13", "sticker_50109_38", "sticker_50109_25", "sticker_50109_12", "sticker_50109_13",
            "sticker_50109_37", "sticker_50109_27", "local_1", "summer_13", "summer_3", "summer_4", "sticker_50109_14",
            "local_4", "sticker_50109_15", "sticker_50109_26", "local_14", "local_15", "sticker_50109_16", "local_2",
            "sticker_50109_17", "sticker_50109_18", "sticker_50109_20", "local_7", "local_8", "local_9", "local_6",
            "local_11", "local_12", "sticker_50109_19", "local_10", "sticker_50109_36", "sticker_50109_35", "new_4",
            "sticker_50109_32", "sticker_50109_33", "new_7", "sticker_50109_39", "sticker_50109_40", "glasses_11",
            "glasses_12", "glasses_13", "sticker_50109_28", "sticker_50109_29", "new_5", "new_6", "sticker_50109_30",
            "glasses_8", "new_8", "new_9", "new_10", "new_11", "new_12", "glasses_1", "summer_1", "summer_14",
            "glasses_2", "sticker_50109_31", "sticker_50109_34", "glasses_14", "new_1", "new_2", "new_3", "glasses_6",
            "glasses_7", "glasses_3", "glasses_4", "glasses_5", "summer_15", "summer_16", "glasses_9", "glasses_10",
            "glasses_15", "sticker_50109_21", "sticker_50109_22", "summer_9", "summer_10", "sticker_50109_23",
            "sticker_50109_24", "summer_6", "summer_7", "summer_20", "summer_11", "summer_12"};
    /**
     * Archive addresses, in their own order rather than the thumbnail order; an effect finds its
     * URL by name, not by index.
     */
    public String[] zipUrls = {"https://effects.example/camera/s20_camera/sticker_1/local_1.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_2.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_3.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_4.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_5.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_6.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_7.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_8.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_9.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_10.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_11.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_12.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_13.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_14.zip",
            "https://effects.example/camera/s20_camera/sticker_1/local_15.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_12.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_13.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_14.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_15.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_16.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_17.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_18.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_19.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_20.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_21.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_22.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_23.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_24.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_25.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_26.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_27.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_28.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_29.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_30.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_31.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_32.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_33.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_34.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_35.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_36.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_37.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_38.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_39.zip",
            "https://effects.example/camera/s20_camera/sticker_1/50109_40.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_1.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_2.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_3.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_4.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_5.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_6.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_7.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_8.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_9.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_10.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_11.zip",
            "https://effects.example/camera/s20_camera/sticker_1/new_12.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_1.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_2.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_3.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_4.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_5.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_6.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_7.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_8.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_9.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_10.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_11.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_12.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_13.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_14.zip",
            "https://effects.example/camera/s20_camera/sticker_1/glasses_15.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_1.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_2.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_3.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_4.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_5.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_6.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_7.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_8.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_9.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_10.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_11.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_12.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_13.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_14.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_15.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_16.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_17.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_18.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_19.zip",
            "https://effects.example/camera/s20_camera/sticker_1/summer_20.zip"};
    /**
     * Replaced with CameraApplication.instance in onBindViewHolder when null, because bind and the
     * dialog need it for preferences, inflation and resources.
     */
    public Context context;
    /**
     * Parent folder whose subfolders, one per stripped effect name, mark an effect as downloaded
     * during bind.
     */
    public File cacheDir;

    /**
     * Copies every zipUrls entry into zipUrlList in order, so a name search hits the same first
     * match as it would in the array.
     */
    public OnlineEffectAdapter(Context context) {
        this.context = context;

        // Resolved once at construction, so later binds check folders under this same path.
        this.cacheDir = new File(EffectDirectory.getPath());
        for (int i = 0; i < this.zipUrls.length; i++) {
            this.zipUrlList.add(this.zipUrls[i]);
        }
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Declares no methods, so an implementation carries no callbacks.
     */
    public interface OnEffectChangeListener {
    }

    /**
     * Builds and shows the progress dialog and starts downloading the archive for effectName.
     * position must be a valid index into thumbResIds. The request is tagged with position, the
     * same index resetDownloads passes to OkGo.cancelTag.
     */
    public static void showDownloadDialog(OnlineEffectAdapter adapter, EffectViewHolder holder, int position, String effectName) {
        // Taken before any setup and handed to EffectDownloadCallback along with the dialog views
        // that it updates.
        long startTime = System.currentTimeMillis();
        View dialogView = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        MarqueeTextView content = (MarqueeTextView) dialogView.findViewById(R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
        // The percentage text and the filled part of the bar share the accent color.
        progressBar.setProgressTextColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        progressBar.setReachedBarColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        // Uses the thumbnail of the tapped position as the dialog logo, which is why position must
        // index thumbResIds.
        logo.setImageResource(adapter.thumbResIds[position]);
        adapter.downloadDialog = new Dialog(adapter.context);
        adapter.downloadDialog.setContentView(dialogView);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        adapter.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The framework title divider is looked up by name at runtime; the null check covers
        // dialogs with no such view, and color 0 makes it transparent.
        int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.downloadDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        // Falls back to the first URL when none matches the effect name
        int urlIndex = 0;
        // Takes the first URL that contains effectName and stops. For example, "local_1" matches
        // local_1.zip at index 0 before it can reach local_10.zip, but only because the shorter
        // name comes first in the list.
        for (int k = 0; k < adapter.zipUrlList.size(); k++) {
            if (adapter.zipUrlList.get(k).contains(effectName)) {
                urlIndex = k;
                break;
            }
        }
        String zipUrl = adapter.zipUrlList.get(urlIndex);
        // Tagging with the adapter position lets resetDownloads cancel this request with cancelTag
        // on the same loop index.
        Request request = new GetRequest<>(zipUrl).tag(position);
        StringBuilder builder = new StringBuilder();
        AppUtil.appendBaseDir(adapter.context, builder);
        // The download target folder and the zip file name are built through AppUtil from the base
        // directory, "camera", and effectName plus ".zip".
        String saveDir = AppUtil.appendAndToString(builder, File.separator, "camera");
        String zipName = AppUtil.concat(effectName, ".zip");
        // The callback gets the message view, the progress bar, the holder and the position so it
        // can report progress in the dialog and in the row. The request starts here, before the
        // dialog is shown.
        request.execute(new EffectDownloadCallback(adapter, saveDir, zipName, holder, effectName, position, content, progressBar, startTime));
        // The close button is the only in-dialog way out, because the dialog is later made
        // non-cancelable; its listener gets the same position used as the request tag.
        close.setOnClickListener(new EffectCancelClickListener(adapter, position, holder, effectName));
        // The dismiss listener receives the adapter, so closing the dialog by any path reaches
        // adapter state.
        adapter.downloadDialog.setOnDismissListener(new EffectDismissListener(adapter));
        // Showing and resizing are wrapped so that a failure to show is swallowed; the download
        // started above keeps running in that case.
        try {
            adapter.downloadDialog.show();
            WindowManager.LayoutParams attributes = adapter.downloadDialog.getWindow().getAttributes();
            // The width of 305dp is converted to pixels; -2 is WRAP_CONTENT for the height, and
            // gravity 16 is Gravity.CENTER_VERTICAL.
            attributes.width = Math.round(ConvertUtils.dp2px(305.0f));
            attributes.height = -2;
            attributes.gravity = 16;
            // Back presses and outside touches no longer close it, so only the close button or
            // resetDownloads end the dialog.
            adapter.downloadDialog.setCancelable(false);
            adapter.downloadDialog.setCanceledOnTouchOutside(false);
            // The attributes are applied after show, so they act on the window that is already
            // displayed.
            adapter.downloadDialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    /**
     * Stops unfinished downloads and resets their rows. For each index whose state is null or
     * "downloading", the state is set to null and OkGo requests tagged with that index are
     * cancelled. Any other state, such as "downloaded", is left as is. The open dialog is then
     * dismissed and every row rebinds, so states are rebuilt from the folders.
     */
    public void resetDownloads() {
        String effectName;
        String state;
        // The loop runs over thumbResIds but reads effectNames, so both arrays must be at least
        // this long.
        int count = this.thumbResIds.length;
        for (int i = 0; i < count; ++i) {
            effectName = this.effectNames[i];
            // The prefix is removed the same way bind does it, for example "sticker_50109_38"
            // becomes the key "50109_38", so both methods read the same preference.
            if (effectName.contains("sticker_")) {
                effectName = effectName.substring("sticker_".length());
            }
            state = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);
            // A missing state is handled like "downloading": it is written as null again and its
            // tag is cancelled.
            if (state == null) {
                AppUtil.putPreference(this.context, effectName, null);
                OkGo.getInstance().cancelTag(i);
                continue;
            }
            if (!state.equals("downloading")) continue;
            AppUtil.putPreference(this.context, effectName, null);
            OkGo.getInstance().cancelTag(i);
        }
        // The dialog may already be closed or may never have been created, so both cases are
        // checked before dismissing.
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        // A full rebind refreshes every row's icon and spinner from the rewritten states.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the default type, so every row uses the one layout from createViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates EffectViewHolder instances.
        EffectViewHolder holder = (EffectViewHolder) viewHolder;
        if (this.context == null) {
            this.context = CameraApplication.instance;
        }
        // Any exception while setting the thumbnail is swallowed, which leaves the recycled view's
        // previous background in place.
        try {
            holder.thumbImage.setBackgroundResource(this.thumbResIds[position]);
        }
        catch (Exception e) {
        }

        // Both branches are needed because views are recycled; resource 0 removes a highlight left
        // by an earlier position.
        if (position == this.selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        }
        else {
            holder.imagePanel.setBackgroundResource(0);
        }

        // Without the "sticker_" prefix the name is both the preference key and the folder name
        String effectName = this.effectNames[position];
        if (effectName.contains("sticker_")) {
            effectName = effectName.substring("sticker_".length());
        }
        // Builds cacheDir, a separator and the stripped name, for example cacheDir/50109_38 for
        // "sticker_50109_38".
        File effectDir = new File(AppUtil.appendAndToString(new StringBuilder().append(this.cacheDir), File.separator, effectName));
        // The stored state is rewritten from the folder on every bind. A present folder writes
        // "downloaded" and a missing one writes null, unless a download of it is running.
        if (!(effectDir.exists() && effectDir.isDirectory())) {
            // Keeps a running download's marker even though its folder does not exist yet; any
            // other state for a missing folder is cleared to null.
            if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null))) {
                AppUtil.putPreference(this.context, effectName, null);
            }
        }
        else {
            AppUtil.putPreference(this.context, effectName, "downloaded");
        }
        // Reads back the state just reconciled and maps it to the row: "downloading" shows the
        // spinning loader, "downloaded" shows neither loader nor icon, and anything else shows the
        // download icon.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);
        if (downloadState != null && downloadState.equals("downloading")) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.start();
            holder.downloadIcon.setVisibility(View.GONE);
        }
        else if (downloadState != null && downloadState.equals("downloaded")) {
            holder.loadingView.setVisibility(View.GONE);
            holder.loadingView.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        }
        else {
            // The loader is stopped as well as hidden, so a recycled row does not keep animating.
            holder.loadingView.setVisibility(View.GONE);
            holder.loadingView.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // A new listener is created on every bind, carrying this position and holder for the tap
        // handling.
        holder.rootView.setOnClickListener(new OnlineEffectClickListener(this, position, holder));
    }

    /**
     * Clears the highlight by using -1, which matches no position, and then rebinds all rows,
     * which also re-reconciles every stored state.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Delegates to createViewHolder and ignores viewType, since only one type exists.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createViewHolder(parent);
    }

    /**
     * Inflates the item against parent without attaching it, which lets the RecyclerView add it.
     * The holder's fields are filled here, not in the holder's constructor.
     */
    public EffectViewHolder createViewHolder(ViewGroup parent) {
        View view =  LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(view);
        // Each lookup is assigned to the declared field type, so the layout's views must match
        // these types or the assignment throws when the holder is created.
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.rootView = view.findViewById(R.id.effect_root);
        holder.imagePanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.loadingView = view.findViewById(R.id.progress_bar);
        final TextView downProgress = view.findViewById(R.id.download_progress);
        final ImageView primeVideo = view.findViewById(R.id.prime_video);
        final ImageView primeIcon = view.findViewById(R.id.prime_icon);
        return holder;
    }

    /**
     * Equals the thumbResIds length, which fixes the list size no matter how many URLs exist.
     */
    @Override
    public int getItemCount() {
        return this.thumbResIds.length;
    }

    /**
     * Plain holder whose view fields stay null until createViewHolder assigns them;
     * onBindViewHolder uses all five.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading loadingView;

        /**
         * Only passes the item view to RecyclerView.ViewHolder and assigns no fields.
         */
        public EffectViewHolder(View itemView) {
            super(itemView);
        }

    }
}
