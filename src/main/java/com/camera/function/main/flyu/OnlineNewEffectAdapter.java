/*
 * Shows a fixed number of downloadable effects in a RecyclerView and downloads, unzips and selects
 * them on tap. Each effect's state is kept in the default SharedPreferences under the effect's
 * name: absent means not downloaded, "downloading" or "downloaded". loadEffects chooses the URL
 * lists and derives the names. onBindViewHolder checks the stored state against the effect
 * directory on disk and draws the cell. The click handler then either reports an already
 * downloaded effect to the listener or opens a progress dialog and starts an OkGo file download.
 * Names and states are used only while the lists hold exactly AppConfig.effectCount entries.
 */
package com.camera.function.main.flyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;
import app.update.RateDialogHelper;
import com.base.common.util.StringDecoder;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.camera.function.main.flyu.effect.EffectDirectory;
import app.update.ImageUtils;
import com.camera.function.main.flyu.effect.EffectItem;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.AppConfig;
import com.camera.one.hw.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class OnlineNewEffectAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no cell is selected; onBindViewHolder compares it with each position to pick the
     * cell background.
     */
    public int selectedPosition = -1;
    /**
     * Replaced by the application instance in onBindViewHolder if null. The rate-dialog path casts
     * it to Activity on API 21 and above, so it must be an Activity there.
     */
    public Context context;
    OnEffectChangeListener changeListener;
    /**
     * Each downloaded effect lives here as a subdirectory named after the effect; whether that
     * directory exists overrides the stored state when a cell is bound.
     */
    File effectDir;
    /**
     * Configured once in the constructor and applied to both the cell thumbnail and the download
     * dialog's logo.
     */
    RequestOptions glideOptions = new RequestOptions();
    /**
     * Holds encoded strings that go through StringDecoder.decode before use. loadEffects sets it
     * by reference; an error or a slow download swaps it for AppConfig's server list for the
     * current region.
     */
    ArrayList<String> downloadUrls = new ArrayList<>();
    ArrayList<String> thumbnailUrls = new ArrayList<>();
    /**
     * Indexed in step with downloadUrls and filled only when that list has exactly effectCount
     * entries; each entry is both a preference key and a directory name.
     */
    public ArrayList<String> effectNames = new ArrayList<>();
    /**
     * The last download dialog created. onBindViewHolder checks isShowing so that a rebind during
     * a download does not wipe the "downloading" state.
     */
    public Dialog effectDialog;

    @Override
    public int getItemViewType(int position) {
        // A single view type is used for all cells.
        return super.getItemViewType(position);
    }

    public interface OnEffectChangeListener {
        /**
         * Receives an item built from the effect name and its directory path, either on a tap of a
         * downloaded effect or when a download completes.
         */
        void onEffectSelected(EffectItem.EffectItemInfo effectItemInfo);
    }

    @Override
    public int getItemCount() {
        // The count comes from AppConfig, not from the lists, so cells are drawn with a
        // placeholder until loadEffects fills the lists.
        return AppConfig.effectCount;
    }

    public void setOnEffectChangeListener(OnEffectChangeListener onEffectChangeListener) {
        this.changeListener = onEffectChangeListener;
    }

    public final void clearSelection() {
        // notifyDataSetChanged rebinds every cell so that the old selection background is removed.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void loadEffects(ArrayList<String> cnDownloadUrls, ArrayList<String> usDownloadUrls, ArrayList<String> cnThumbnailUrls, ArrayList<String> usThumbnailUrls) {
        // Returns early once all three lists are complete, so repeated calls after a successful
        // load keep the current lists and names.
        if (this.downloadUrls.size() == AppConfig.effectCount && this.thumbnailUrls.size() == AppConfig.effectCount && this.effectNames.size() == AppConfig.effectCount) {
            return;
        }
        this.effectNames.clear();
        // The flag picks between the two regional lists; the chosen lists are used as given, not
        // copied.
        if (AppConfig.useChinaServer) {
            this.downloadUrls = cnDownloadUrls;
            this.thumbnailUrls = cnThumbnailUrls;
        } else {
            this.downloadUrls = usDownloadUrls;
            this.thumbnailUrls = usThumbnailUrls;
        }
        // If the count does not match, effectNames stays empty and binding and clicks skip all
        // state handling.
        if (this.downloadUrls.size() == AppConfig.effectCount) {
            for (int i = 0; i < this.downloadUrls.size(); i++) {
                // The name is taken between the last separator and the last dot, so the decoded
                // URL needs a dot after its final separator; for example ".../fx/sparkle.zip"
                // gives "sparkle".
                String trim = StringDecoder.decode(this.downloadUrls.get(i)).toString().trim();
                // the effect name is the archive's file name without extension
                this.effectNames.add(trim.substring(trim.lastIndexOf(File.separator) + 1, trim.lastIndexOf(".")));
            }
        }
        notifyDataSetChanged();
    }

    public OnlineNewEffectAdapter(Context context) {
        this.context = context;
        // The effect root is resolved once here; bind and click both build effectDir + separator +
        // name from it.
        this.effectDir = new File(EffectDirectory.getPath());
        // Thumbnails are requested at 150 by 150 pixels, with R.drawable.ic_smile passed to two of
        // the option calls.
        this.glideOptions.diskCacheStrategy(DiskCacheStrategy.a).f().e().a(R.drawable.ic_smile).b(R.drawable.ic_smile).override(150, 150);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Views are looked up once per holder and cached in its fields, so binding only sets state
        // on them.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        EffectViewHolder effectViewHolder = new EffectViewHolder(inflate);
        effectViewHolder.thumbnail = (ImageView) inflate.findViewById(R.id.effect_thumb_image);
        effectViewHolder.root = (FrameLayout) inflate.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = (FrameLayout) inflate.findViewById(R.id.effect_img_panel);
        effectViewHolder.downloadIcon = (ImageView) inflate.findViewById(R.id.download_icon);
        effectViewHolder.progressBar = (RotateLoading) inflate.findViewById(R.id.progress_bar);
        effectViewHolder.downloadProgress = (TextView) inflate.findViewById(R.id.download_progress);
        effectViewHolder.redPoint = inflate.findViewById(R.id.red_point);
        effectViewHolder.primeVideo = (ImageView) inflate.findViewById(R.id.prime_video);
        return effectViewHolder;
    }

    /**
     * A plain cache of the item layout's child views, filled by onCreateViewHolder.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public TextView downloadProgress;
        public ImageView primeVideo;
        public RotateLoading progressBar;
        public View redPoint;
        public FrameLayout root;
        public FrameLayout imagePanel;
        public ImageView thumbnail;

        public EffectViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        // Red-point preference keys are 1-based: position 0 uses "new_red_point_1".
        int indexOffset = 1;
        if (this.context == null) {
            this.context = CameraApplication.getInstance();
        }
        // With incomplete lists, the thumbnail URL for this position may not exist, so the
        // placeholder drawable is shown instead.
        if (this.thumbnailUrls.size() == AppConfig.effectCount) {
            try {
                RequestManager requestManager = Glide.with(this.context);
                requestManager.a(this.glideOptions);
                requestManager.load(this.thumbnailUrls.get(i)).a(0.2f).into(effectViewHolder.thumbnail);
            } catch (Exception e) {
                // a failed thumbnail load leaves the item as it is
            }
        } else {
            effectViewHolder.thumbnail.setImageResource(R.drawable.ic_smile);
        }
        // Because holders are recycled, the background is always set, and 0 clears a background
        // left over from a selected cell.
        if (i == this.selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }
        if (this.effectNames.size() == AppConfig.effectCount) {
            String effectName = this.effectNames.get(i);
            File file = new File(this.effectDir + File.separator + effectName);
            // The directory on disk wins: if it exists, the state becomes "downloaded". If it is
            // missing, the state is cleared only while no dialog is showing, so an active
            // "downloading" state survives rebinds during a download.
            if (file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, "downloaded").apply();
            } else if (this.effectDialog == null || !this.effectDialog.isShowing()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
            }
            // apply() updates the in-memory preferences at once, so this read already sees the
            // value written just above.
            String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);
            if (downloadState != null) {
                if (downloadState.equals("downloaded")) {
                    // 8 is View.GONE and 0 is View.VISIBLE; a downloaded cell shows no spinner, no
                    // download icon and no red point.
                    effectViewHolder.progressBar.setVisibility(8);
                    effectViewHolder.progressBar.stop();
                    effectViewHolder.downloadIcon.setVisibility(8);
                    effectViewHolder.redPoint.setVisibility(8);
                } else if (downloadState.equals("downloading")) {
                    // A downloading cell shows the spinning indicator in place of the download
                    // icon.
                    effectViewHolder.progressBar.setVisibility(0);
                    effectViewHolder.progressBar.start();
                    effectViewHolder.downloadIcon.setVisibility(8);
                    effectViewHolder.redPoint.setVisibility(8);
                }
            } else {
                // No stored state means not downloaded: the spinner is stopped and the download
                // icon is shown.
                effectViewHolder.progressBar.setVisibility(8);
                effectViewHolder.progressBar.stop();
                effectViewHolder.downloadIcon.setVisibility(0);
                int redPointNumber = indexOffset + i;
                // Only the first newEffectCount positions can show a red point, and only until
                // their key holds "clear". For example, with newEffectCount 3, positions 0 to 2
                // check keys new_red_point_1 to 3.
                if (!(AppConfig.newEffectCount == 0 || i >= AppConfig.newEffectCount)) {
                    if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("new_red_point_".concat(String.valueOf(redPointNumber)), "").equals("clear")) {
                        effectViewHolder.redPoint.setVisibility(8);
                    } else {
                        effectViewHolder.redPoint.setVisibility(0);
                    }
                }
            }
        }
        effectViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The rate-dialog gate runs only when neither is_remove_ad nor is_prime_month is
                // set and prime_is_need_to_show_rate_dialog is true (its default). The first such
                // click only records the flag and time and returns, so that click selects nothing.
                if (!(PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getBoolean("is_prime_month", false) || !PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getBoolean("prime_is_need_to_show_rate_dialog", true))) {
                    if (!PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    }
                    // clickCount is static, so it is shared by all cells. On the second counted
                    // click it is reset either way; the dialog shows only if more than 28800
                    // seconds have passed. For example, at 3 hours elapsed is 10800, so the click
                    // goes on to the effect.
                    RateDialogHelper.clickCount++;
                    if (RateDialogHelper.clickCount == 2) {
                        long elapsedSeconds = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                        // at most one rate dialog every eight hours
                        if (elapsedSeconds > 28800) {
                            RateDialogHelper.clickCount = 0;
                            if (Build.VERSION.SDK_INT >= 21) {
                                // The context is cast to Activity here, so the adapter must be
                                // built with an Activity on these API levels.
                                RateDialogHelper.showRateDialog((Activity) OnlineNewEffectAdapter.this.context);
                            } else {
                                RateDialogHelper.showRateDialogLegacy(OnlineNewEffectAdapter.this.context);
                            }
                            PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            // Recording the show time starts a new eight-hour window; the click is
                            // consumed by the dialog.
                            PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }
                        RateDialogHelper.clickCount = 0;
                    }
                }
                // Without complete names there is no key or directory to work with, so the click
                // does nothing more.
                if (OnlineNewEffectAdapter.this.effectNames.size() == AppConfig.effectCount) {
                    final String effectName = OnlineNewEffectAdapter.this.effectNames.get(i);
                    String downloadState = PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).getString(effectName, null);
                    final File file = new File(OnlineNewEffectAdapter.this.effectDir + File.separator + effectName);
                    // Three outcomes: not marked downloaded starts a download when the network is
                    // up; marked and present on disk selects the effect; marked but missing clears
                    // the state and the selection.
                    if (downloadState == null || !downloadState.equals("downloaded")) {
                        if (ImageUtils.isNetworkAvailable(OnlineNewEffectAdapter.this.context)) {
                            // Only a missing state starts a download; a tap on a "downloading"
                            // cell is ignored, so no second request starts for it.
                            if (downloadState == null) {
                                try {
                                    effectViewHolder.progressBar.setVisibility(0);
                                    effectViewHolder.progressBar.start();
                                    effectViewHolder.downloadIcon.setVisibility(8);
                                    effectViewHolder.redPoint.setVisibility(8);
                                    // Marked before the request so that rebinds during the
                                    // download keep the spinner instead of the download icon.
                                    PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, "downloading").apply();
                                    // Kept for downloadProgress, which reports the seconds taken
                                    // once the file is complete.
                                    final long startTime = System.currentTimeMillis();
                                    int redPointNumber = i + 1;
                                    View dialogView = View.inflate(OnlineNewEffectAdapter.this.context, R.layout.dialog_download, null);
                                    final ImageView logoView = (ImageView) dialogView.findViewById(R.id.logo);
                                    ImageView closeButton = (ImageView) dialogView.findViewById(R.id.close);
                                    final MarqueeTextView marqueeTextView = (MarqueeTextView) dialogView.findViewById(com.umeng.umcrash.R.id.content);
                                    final NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                    // Same guard as in binding: the logo uses the thumbnail only
                                    // when the thumbnail list is complete.
                                    if (OnlineNewEffectAdapter.this.thumbnailUrls.size() == AppConfig.effectCount) {
                                        try {
                                            RequestManager requestManager = Glide.with(OnlineNewEffectAdapter.this.context);
                                            requestManager.a(OnlineNewEffectAdapter.this.glideOptions);
                                            requestManager.load(OnlineNewEffectAdapter.this.thumbnailUrls.get(i)).a(0.2f).into(logoView);
                                        } catch (Exception e) {
                                            // a failed logo load leaves the dialog as it is
                                        }
                                    } else {
                                        logoView.setImageResource(R.drawable.ic_smile);
                                    }
                                    // Stored in the field so that binding, the callbacks and the
                                    // close button all refer to this dialog.
                                    OnlineNewEffectAdapter.this.effectDialog = new Dialog(OnlineNewEffectAdapter.this.context);
                                    OnlineNewEffectAdapter.this.effectDialog.setContentView(dialogView);
                                    OnlineNewEffectAdapter.this.effectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // The framework's title divider is found by name and may be
                                    // absent, hence the null check; when present it is made
                                    // transparent.
                                    View titleDivider = OnlineNewEffectAdapter.this.effectDialog.findViewById(OnlineNewEffectAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null));
                                    if (titleDivider != null) {
                                        titleDivider.setBackgroundColor(0);
                                    }
                                    // With no URL for this position, no request is made and the
                                    // dialog only shows the busy message. Otherwise the decoded
                                    // URL is fetched into filesDir/camera/<name>.zip, with the
                                    // request tagged by position so that close and error can
                                    // cancel it with cancelTag.
                                    if (OnlineNewEffectAdapter.this.downloadUrls.size() <= 0 || OnlineNewEffectAdapter.this.downloadUrls.size() <= i) {
                                        marqueeTextView.setText("The server is busy, please try later");
                                    } else {
                                        ((GetRequest) OkGo.get(StringDecoder.decode(OnlineNewEffectAdapter.this.downloadUrls.get(i))).tag(Integer.valueOf(i))).execute(new FileCallback(OnlineNewEffectAdapter.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera", effectName + ".zip") {

                                            @Override
                                            public final void onSuccess(Response<File> response) {
                                                // Order matters: the zip is extracted into the
                                                // effect directory before the state is marked
                                                // downloaded, the zip is then deleted, and the new
                                                // effect is selected and reported before the rebind
                                                // and dismissal.
                                                if (response.isSuccessful()) {
                                                    effectViewHolder.progressBar.setVisibility(8);
                                                    effectViewHolder.progressBar.stop();
                                                    effectViewHolder.downloadIcon.setVisibility(8);
                                                    EffectDirectory.extractEffect(response.body().getAbsolutePath());
                                                    PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, "downloaded").apply();
                                                    File zipFile = response.body();
                                                    if (zipFile != null && zipFile.exists()) {
                                                        zipFile.delete();
                                                    }
                                                    // Set false after a successful download and true
                                                    // after an error or slow download; AppConfig holds
                                                    // it for other code.
                                                    AppConfig.serverAvailable = false;
                                                    File file = new File(OnlineNewEffectAdapter.this.effectDir + File.separator + effectName);
                                                    OnlineNewEffectAdapter.this.selectedPosition = i;
                                                    EffectItem.EffectItemInfo effectItemInfo = new EffectItem.EffectItemInfo(effectName, file.getPath(), effectName, "effect");
                                                    if (OnlineNewEffectAdapter.this.changeListener != null) {
                                                        OnlineNewEffectAdapter.this.changeListener.onEffectSelected(effectItemInfo);
                                                    }
                                                    OnlineNewEffectAdapter.this.notifyDataSetChanged();
                                                    // Dismissal fires the OnDismissListener below, which
                                                    // sends "start_sleep_timer".
                                                    OnlineNewEffectAdapter.this.effectDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public final void onError(Response<File> response) {
                                                super.onError(response);
                                                marqueeTextView.setText("The server is busy, please try later");
                                                OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                                effectViewHolder.progressBar.setVisibility(8);
                                                effectViewHolder.progressBar.stop();
                                                effectViewHolder.downloadIcon.setVisibility(0);
                                                effectViewHolder.redPoint.setVisibility(8);
                                                PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, null).apply();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                // The event name depends on the region flag and on
                                                // whether the URL contains a fixed marker;
                                                // AppConfig.downloadEventValue goes with either
                                                // event.
                                                if (AppConfig.useChinaServer && OnlineNewEffectAdapter.this.downloadUrls.get(i).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.downloadEventValue);
                                                } else {
                                                    MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.downloadEventValue);
                                                }
                                                // Later taps use AppConfig's server list for the
                                                // region instead of the list set by loadEffects.
                                                if (AppConfig.useChinaServer) {
                                                    OnlineNewEffectAdapter.this.downloadUrls = AppConfig.cnServerUrls;
                                                } else {
                                                    OnlineNewEffectAdapter.this.downloadUrls = AppConfig.usServerUrls;
                                                }
                                                AppConfig.serverAvailable = true;
                                                OnlineNewEffectAdapter.this.notifyDataSetChanged();
                                            }

                                            @Override
                                            public final void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // Percent of bytes received; for example 512000 of
                                                // 2048000 gives 0.25, which rounds to 25.
                                                numberProgressBar.setProgress(Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f));
                                                // When all bytes have arrived, the elapsed seconds
                                                // are reported: 12 seconds sends "12", while
                                                // anything over 30 sends "31", the timeout event and
                                                // the switch to the fallback URL list.
                                                if (progress.currentSize == progress.totalSize) {
                                                    marqueeTextView.setText(OnlineNewEffectAdapter.this.context.getResources().getString(R.string.downloaded));
                                                    long seconds = (System.currentTimeMillis() - startTime) / 1000;
                                                    if (seconds <= 30) {
                                                        MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_time_live_sticker_para", String.valueOf(seconds));
                                                        return;
                                                    }
                                                    // downloads slower than 30 seconds are reported as timeouts
                                                    MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_time_live_sticker_para", "31");
                                                    if (AppConfig.useChinaServer && OnlineNewEffectAdapter.this.downloadUrls.get(i).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.downloadEventValue);
                                                    } else {
                                                        MobclickAgent.onEvent(OnlineNewEffectAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.downloadEventValue);
                                                    }
                                                    if (AppConfig.useChinaServer) {
                                                        OnlineNewEffectAdapter.this.downloadUrls = AppConfig.cnServerUrls;
                                                    } else {
                                                        OnlineNewEffectAdapter.this.downloadUrls = AppConfig.usServerUrls;
                                                    }
                                                    AppConfig.serverAvailable = true;
                                                }
                                            }
                                        });
                                    }
                                    // Dismissing first means the rebind no longer keeps
                                    // "downloading" states. The tagged request is then cancelled
                                    // and the cell and its state reset.
                                    closeButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public final void onClick(View view) {
                                            OnlineNewEffectAdapter.this.effectDialog.dismiss();
                                            OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                            effectViewHolder.progressBar.setVisibility(8);
                                            effectViewHolder.progressBar.stop();
                                            effectViewHolder.downloadIcon.setVisibility(0);
                                            effectViewHolder.redPoint.setVisibility(8);
                                            PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, null).apply();
                                            OnlineNewEffectAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                    OnlineNewEffectAdapter.this.effectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public final void onDismiss(DialogInterface dialogInterface) {
                                            // Paired with the "stop_sleep_timer" broadcast sent
                                            // once the dialog is shown.
                                            LocalBroadcastManager.getInstance(OnlineNewEffectAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                        }
                                    });
                                    try {
                                        // Attributes are set after show(): width is 330dp in
                                        // pixels, height -2 is WRAP_CONTENT and gravity 16 is
                                        // CENTER_VERTICAL. The dialog cannot be cancelled by Back
                                        // or an outside touch, so the close button or completion
                                        // ends it.
                                        OnlineNewEffectAdapter.this.effectDialog.show();
                                        WindowManager.LayoutParams attributes = OnlineNewEffectAdapter.this.effectDialog.getWindow().getAttributes();
                                        attributes.width = Math.round(ConvertUtils.dp2px(330.0f));
                                        attributes.height = -2;
                                        attributes.gravity = 16;
                                        OnlineNewEffectAdapter.this.effectDialog.setCancelable(false);
                                        OnlineNewEffectAdapter.this.effectDialog.setCanceledOnTouchOutside(false);
                                        OnlineNewEffectAdapter.this.effectDialog.getWindow().setAttributes(attributes);
                                    } catch (Exception e2) {
                                        // the dialog cannot be shown, e.g. when the activity is gone
                                    }
                                    LocalBroadcastManager.getInstance(OnlineNewEffectAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    // Starting a download of a new effect clears its red point for
                                    // good; position 0 writes "clear" under new_red_point_1.
                                    if (!(AppConfig.newEffectCount == 0 || i >= AppConfig.newEffectCount)) {
                                        PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString("new_red_point_" + redPointNumber, "clear").apply();
                                    }
                                } catch (Exception e3) {
                                    // Any failure while building the dialog puts the cell and
                                    // state back to not downloaded and shows an error toast.
                                    effectViewHolder.progressBar.setVisibility(8);
                                    effectViewHolder.progressBar.stop();
                                    effectViewHolder.downloadIcon.setVisibility(0);
                                    effectViewHolder.redPoint.setVisibility(8);
                                    PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, null).apply();
                                    ToastUtil.makeText(OnlineNewEffectAdapter.this.context, R.string.error, 0).show();
                                }
                            }
                        } else {
                            try {
                                // Without a network only a toast is shown; the stored state is
                                // left unchanged, and a failure of the toast itself is ignored.
                                ToastUtil.makeText(OnlineNewEffectAdapter.this.context, "No network", 0).show();
                                return;
                            } catch (Exception e4) {
                                return;
                            }
                        }
                    } else if (file.exists() && file.isDirectory()) {
                        // A downloaded effect becomes the selection and is reported to the
                        // listener with its directory path.
                        OnlineNewEffectAdapter.this.selectedPosition = i;
                        EffectItem.EffectItemInfo effectItemInfo = new EffectItem.EffectItemInfo(effectName, file.getPath(), effectName, "effect");
                        if (OnlineNewEffectAdapter.this.changeListener != null) {
                            OnlineNewEffectAdapter.this.changeListener.onEffectSelected(effectItemInfo);
                        }
                        OnlineNewEffectAdapter.this.notifyDataSetChanged();
                    } else {
                        // The state said downloaded but the directory is gone: the selection is
                        // cleared and the state reset, so the next bind shows the download icon.
                        OnlineNewEffectAdapter.this.clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(OnlineNewEffectAdapter.this.context).edit().putString(effectName, null).apply();
                    }
                }
            }
        });
    }
}
