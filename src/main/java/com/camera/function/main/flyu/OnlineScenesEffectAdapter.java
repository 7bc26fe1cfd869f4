/*
 * Feeds a RecyclerView of scene effects. Position 0 is a fixed blur entry, and positions 1 to
 * AppConfig.sceneCount are downloadable scenes whose thumbnails Glide loads from a base URL picked
 * by AppConfig.useCnServer. Each scene's download state lives in default SharedPreferences under
 * "scenes_<position>" as null, "downloading" or "downloaded", and every bind reconciles it with
 * the scenes_<position> folder under EffectDirectory. A tap either selects a downloaded item and
 * reports it to the OnEffectChangeListener, or starts an OkGo zip download inside a progress
 * dialog that extracts and selects the scene on success. setServerUrls must supply the zip URL
 * list first; without a matching entry the dialog only shows a busy message.
 */
package com.camera.function.main.flyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.update.RateDialogHelper;
import com.base.common.util.StringDecoder;
import app.toast.ToastUtil;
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

/**
 * The adapter holds only the selection index and the zip URL list; per-item download state is kept
 * in SharedPreferences, so it survives view recycling and adapter recreation.
 */
public class OnlineScenesEffectAdapter extends RecyclerView.Adapter {
    /**
     * Public and replaceable: onBindViewHolder swaps in the application context when this is null.
     */
    public Context context;
    OnEffectChangeListener effectChangeListener;

    /**
     * -1 means nothing is selected. Each bind compares its position to this value to decide
     * whether to draw the highlight.
     */
    public int selectedPosition = -1;
    /**
     * Configured once in the constructor and applied to every thumbnail load, both in the rows and
     * in the download dialog's logo.
     */
    RequestOptions requestOptions = new RequestOptions();

    /**
     * Zip URLs indexed by position minus one, stored in encoded form and decoded only when a
     * request is built. setServerUrls replaces this list, and so do the error and slow-download
     * paths, which switch it to AppConfig's list for the current server.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Folder holding the extracted scenes. A scenes_<n> subfolder existing here is what counts as
     * downloaded.
     */
    File scenesDir;
    /**
     * Only the most recently created dialog is kept. Callbacks dismiss whatever dialog this field
     * holds when they run.
     */
    public Dialog downloadDialog;

    public OnlineScenesEffectAdapter(Context context) {
        this.context = context;
        // The directory path is read once. Later changes to EffectDirectory's path are not picked
        // up by this adapter.
        this.scenesDir = new File(EffectDirectory.getPath());

        // The 150 by 150 override limits the decoded thumbnail size. ic_smile is supplied for both
        // drawable slots, so rows show it while loading.
        this.requestOptions
                .diskCacheStrategy(DiskCacheStrategy.a)
                .f()
                .e()
                .a(R.drawable.ic_smile)
                .b(R.drawable.ic_smile)
                .override(150, 150);
    }

    /**
     * The fields are filled in by onCreateViewHolder after construction, not by this constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootLayout;
        public ImageView thumbImage;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;
        public View redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout's params resolve.
        View itemView = LayoutInflater.
                from(this.context).
                inflate(R.layout.online_effect_item_layout, parent, false);

        final EffectViewHolder holder = new EffectViewHolder(itemView);
        holder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) itemView.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) itemView.findViewById(R.id.progress_bar);
        holder.progressText = (TextView) itemView.findViewById(R.id.download_progress);
        holder.redPoint = itemView.findViewById(R.id.red_point);
        holder.primeVideo = (ImageView) itemView.findViewById(R.id.prime_video);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one layout and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;

        if (context == null) {
            context = CameraApplication.getAppContext();
        }

        // The background is reset to 0 for unselected rows because holders are recycled. Without
        // the reset, a reused view would keep an old highlight.
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        // Position 0 is the local blur entry. It never needs downloading, so all download
        // indicators are hidden.
        if (position == 0) {
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {
            // Both branches differ only in the base URL. The thumbnail URL is the decoded base,
            // then the position, then ".png", so position 5 ends in "5.png". Exceptions are
            // swallowed so a failing load does not stop the rest of the bind.
            boolean useCnServer = AppConfig.useCnServer;
            String url = null;

            if (useCnServer) {
                try {
                    RequestManager requestManager = Glide.with(this.context);
                    requestManager.a(this.requestOptions);
                    url = StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                            + position + ".png";
                    requestManager.load(url).a(0.2f).into(viewHolder.thumbImage);
                } catch (Exception e) {
                }
            } else {
                try {
                    RequestManager requestManager = Glide.with(this.context);
                    requestManager.a(this.requestOptions);
                    url = StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1VMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                            + position + ".png";
                    requestManager.load(url).a(0.2f).into(viewHolder.thumbImage);
                } catch (Exception e) {
                }
            }

            // Sync the stored download state with what is on disk
            File scenesFile = new File(scenesDir + File.separator + "scenes_" + position);
            // The folder on disk wins. If it exists, the state is forced to "downloaded". If it is
            // missing, the state is cleared unless a download is in flight, so a deleted folder
            // turns back into a download button.
            if (scenesFile.exists() && scenesFile.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + position, null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, null).apply();
            }

            // The reconciled state drives the indicators: "downloading" shows the spinner,
            // "downloaded" shows nothing, and null shows the download icon.
            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + position, null);
            if (state != null && state.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // The red point appears only on rows above 12 that are not yet downloaded and
                // whose "scenes_red_point_<n>" is not "clear". That value is written when a
                // download of the row starts.
                if (position > 12) {
                    boolean cleared = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_red_point_" + position, "").equals("clear");
                    viewHolder.redPoint.setVisibility(cleared ? View.GONE : View.VISIBLE);
                } else {
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on every bind, capturing this row's position and holder.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Rate gating applies only when both is_remove_ad and is_prime_month are false and
                // prime_is_need_to_show_rate_dialog is true, which is its default.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // The first gated tap is consumed. It only records the flag and the current
                    // time, so the item is neither selected nor downloaded.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    } else {
                        // Every second tap, show the rate dialog if more than eight hours passed since the last one
                        RateDialogHelper.clickCount++;
                        // RateDialogHelper.clickCount is a static counter shared beyond this
                        // adapter. The counter is reset to 0 whenever it reaches 2, whether or not
                        // the dialog shows.
                        if (RateDialogHelper.clickCount == 2) {
                            long curTime = System.currentTimeMillis();
                            long lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);

                            // Elapsed milliseconds become seconds; the limit is 28800. Last shown
                            // at 10:00 and tapped at 19:00 gives 32400, so the dialog shows and
                            // the tap is consumed. Tapped at 15:00 gives 18000, so the tap goes on
                            // to select or download.
                            long delTime = (curTime - lastTime) / 1000;
                            if (delTime > 8 * 60 * 60) {
                                RateDialogHelper.clickCount = 0;
                                // On API 21 and up, context is cast to Activity, so it must be an
                                // Activity there. Older versions use the helper variant that takes
                                // a plain Context.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    RateDialogHelper.showRateDialog((Activity) context);
                                } else {
                                    RateDialogHelper.showRateDialogLegacy(context);
                                }
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                }

                // Selecting the blur entry reports null rather than an EffectItemInfo.
                if (position == 0) {
                    selectedPosition = position;
                    if (effectChangeListener != null) {
                        effectChangeListener.onEffectChanged(null);
                    }
                    notifyDataSetChanged();
                } else {
                    final int index = position;
                    String state = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + index, null);
                    final File scenesFile = new File(scenesDir + File.separator + "scenes_" + index);
                    // Even when the state says "downloaded", the folder is checked again. If it is
                    // missing, the selection and the state are cleared and nothing is reported, so
                    // the next tap starts a download.
                    if (state != null && state.equals("downloaded")) {
                        if (scenesFile.exists() && scenesFile.isDirectory()) {
                            EffectItem.EffectItemInfo itemInfo = null;
                            selectedPosition = position;
                            // The EffectItemInfo gets "scenes_<n>" as both its first and third
                            // argument, the folder path, and the literal "effect".
                            itemInfo = new EffectItem.EffectItemInfo("scenes_" + index, scenesFile.getPath(), "scenes_" + index, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChanged(itemInfo);
                            }
                            notifyDataSetChanged();
                        } else {
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + index, null).apply();
                        }
                    } else {
                        // The network check only matters on this path, because downloaded items
                        // are selected without it.
                        if (ImageUtils.isNetworkAvailable(context)) {
                            // Only a null state starts a download. A tap on a row already
                            // "downloading" does nothing, which prevents a second request for the
                            // same scene.
                            if (state == null) {
                                try {
                                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                                    viewHolder.progressBar.start();
                                    viewHolder.downloadIcon.setVisibility(View.GONE);
                                    viewHolder.redPoint.setVisibility(View.GONE);
                                    // The state is written before the request starts, so a rebind
                                    // during the download keeps showing the spinner instead of
                                    // clearing it.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + index, "downloading").apply();

                                    // Position 0 has no URL, so position 3 uses urls.get(2). The
                                    // same value is the OkGo tag that cancelTag uses to stop the
                                    // request.
                                    final int urlIndex = position - 1;
                                    // Start time for the elapsed seconds reported when the
                                    // download completes.
                                    final long startTimer = System.currentTimeMillis();

                                    View dialogView = View.inflate(OnlineScenesEffectAdapter.this.context, R.layout.dialog_download, null);
                                    ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                                    ImageView closeImage = (ImageView) dialogView.findViewById(R.id.close);
                                    final MarqueeTextView content = (MarqueeTextView) dialogView.findViewById(com.umeng.umcrash.R.id.content);
                                    final NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);

                                    boolean useCnServer = AppConfig.useCnServer;
                                    String url = null;

                                    // The dialog logo uses the same thumbnail URL as the row.
                                    if (useCnServer) {
                                        try {
                                            RequestManager requestManager = Glide.with(OnlineScenesEffectAdapter.this.context);
                                            requestManager.a(OnlineScenesEffectAdapter.this.requestOptions);
                                            url = StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJooPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                                                    + index + ".png";
                                            requestManager.load(url).a(0.2f).into(logo);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        try {
                                            RequestManager requestManager = Glide.with(OnlineScenesEffectAdapter.this.context);
                                            requestManager.a(OnlineScenesEffectAdapter.this.requestOptions);
                                            url = StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1VMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                                    + index + ".png";
                                            requestManager.load(url).a(0.2f).into(logo);
                                        } catch (Exception e) {
                                        }
                                    }

                                    OnlineScenesEffectAdapter.this.downloadDialog = new Dialog(OnlineScenesEffectAdapter.this.context);
                                    downloadDialog.setContentView(dialogView);
                                    downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                    // Looks up the platform title divider by resource name and
                                    // makes it transparent when a view with that id exists in the
                                    // dialog.
                                    int divierId = OnlineScenesEffectAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = downloadDialog.findViewById(divierId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }

                                    // A URL list with no entry at urlIndex means no request is
                                    // made. The dialog still opens and shows only the busy
                                    // message.
                                    if (urls.size() > 0 && urls.size() > urlIndex) {
                                        String scenesZipUrl = urls.get(urlIndex);

                                        // The stored URL is decoded only here. Tagging the request
                                        // with urlIndex lets onError and the close button cancel
                                        // it with an equal Integer.
                                        GetRequest request = (GetRequest) OkGo.get(StringDecoder.decode(scenesZipUrl)).tag(urlIndex);

                                        // The zip is written as filesDir/camera/scenes_<n>.zip.
                                        request.execute(new FileCallback(
                                                context.getFilesDir().getAbsolutePath() + File.separator + "camera", "scenes_" + index + ".zip") {
                                            @Override
                                            public final void onSuccess(Response<File> response) {
                                                // Only a successful response changes anything. It
                                                // stops the spinner, extracts the zip, marks the
                                                // scene downloaded, deletes the zip, clears
                                                // serverBusy, and then selects and reports the
                                                // scene.
                                                if (response.isSuccessful()) {
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    // Extraction must run before the zip is deleted a
                                                    // few lines below.
                                                    EffectDirectory.extractEffect(response.body().getAbsolutePath());
                                                    PreferenceManager.getDefaultSharedPreferences(OnlineScenesEffectAdapter.this.context).edit().putString("scenes_" + index, "downloaded").apply();

                                                    File temp = response.body();
                                                    if (temp != null && temp.exists()) {
                                                        temp.delete();
                                                    }

                                                    AppConfig.serverBusy = false;

                                                    // This is the folder path that the bind
                                                    // reconciliation checks, so the extraction is
                                                    // expected to produce scenes_<n> under scenesDir.
                                                    File oldFile = new File(scenesDir + File.separator + "scenes_" + index);

                                                    EffectItem.EffectItemInfo itemInfo = null;
                                                    selectedPosition = index;
                                                    itemInfo = new EffectItem.EffectItemInfo("scenes_" + index, oldFile.getPath(), "scenes_" + index, "effect");
                                                    if (effectChangeListener != null) {
                                                        effectChangeListener.onEffectChanged(itemInfo);
                                                    }
                                                    notifyDataSetChanged();
                                                    downloadDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public final void onError(final Response<File> response) {
                                                super.onError(response);

                                                content.setText("The server is busy, please try later");
                                                OkGo.getInstance().cancelTag(Integer.valueOf(urlIndex));

                                                viewHolder.progressBar.setVisibility(View.GONE);
                                                viewHolder.progressBar.stop();

                                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                viewHolder.redPoint.setVisibility(View.GONE);

                                                PreferenceManager.getDefaultSharedPreferences(OnlineScenesEffectAdapter.this.context).edit().putString("scenes_" + index, null).apply();

                                                File tempfile = response.body();
                                                if (tempfile != null && tempfile.exists()) {
                                                    tempfile.delete();
                                                }

                                                // Which analytics event is logged depends on
                                                // useCnServer and on whether the stored URL contains
                                                // a fixed encoded prefix.
                                                if (AppConfig.useCnServer && urls.get(urlIndex).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.timeoutEventValue);
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.timeoutEventValue);
                                                }

                                                // Later taps download from AppConfig's list for the
                                                // current server instead of the list passed to
                                                // setServerUrls.
                                                if (AppConfig.useCnServer) {
                                                    urls = AppConfig.cnServerUrls;
                                                } else {
                                                    urls = AppConfig.usServerUrls;
                                                }

                                                AppConfig.serverBusy = true;

                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public final void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // Percent complete. For example, 512 of 2048 bytes
                                                // gives 0.25 times 100, which rounds to 25.
                                                int value = Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100);
                                                progressBar.setProgress(value);

                                                // Completion is detected when the current size
                                                // reaches the total. Elapsed seconds are logged as
                                                // given up to 30: 12 s logs "12". Anything longer
                                                // logs "31": 45 s logs "31" and is also treated like
                                                // a timeout, switching urls and setting serverBusy
                                                // even though the download finished.
                                                if (progress.currentSize == progress.totalSize) {
                                                    content.setText(OnlineScenesEffectAdapter.this.context.getResources().getString(R.string.downloaded));

                                                    long endTimer = System.currentTimeMillis();
                                                    long delTimer = (endTimer - startTimer) / 1000;
                                                    if (delTimer <= 30) {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(delTimer));
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");

                                                        if (AppConfig.useCnServer && urls.get(urlIndex).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.timeoutEventValue);
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.timeoutEventValue);
                                                        }

                                                        if (AppConfig.useCnServer) {
                                                            urls = AppConfig.cnServerUrls;
                                                        } else {
                                                            urls = AppConfig.usServerUrls;
                                                        }

                                                        AppConfig.serverBusy = true;
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        content.setText("The server is busy, please try later");
                                    }

                                    // Because the dialog is made non-cancelable below, this button
                                    // is the user's only way to close it. It cancels the request
                                    // by tag and resets the row and its state, like onError.
                                    closeImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            downloadDialog.dismiss();
                                            OkGo.getInstance().cancelTag(Integer.valueOf(urlIndex));

                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();

                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            viewHolder.redPoint.setVisibility(View.GONE);

                                            PreferenceManager.getDefaultSharedPreferences(OnlineScenesEffectAdapter.this.context).edit().putString("scenes_" + index, null).apply();

                                            notifyDataSetChanged();
                                        }
                                    });

                                    // Dismissal sends start_sleep_timer, pairing with the
                                    // stop_sleep_timer broadcast sent once the dialog is shown.
                                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            Intent intentStart = new Intent("start_sleep_timer");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentStart);
                                        }
                                    });

                                    // The window attributes are set after show: a width of 330 dp
                                    // converted to pixels, wrap-content height, and vertical
                                    // centering. Any exception here is swallowed, so the download
                                    // continues even if the dialog fails to show or size.
                                    try {
                                        downloadDialog.show();

                                        final WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                                        float value = ConvertUtils.dp2px((float) 330);
                                        params.width = Math.round(value);
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.CENTER_VERTICAL;

                                        downloadDialog.setCancelable(false);
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        downloadDialog.getWindow().setAttributes(params);
                                    } catch (Exception e) {
                                    }

                                    Intent intentStop = new Intent("stop_sleep_timer");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentStop);

                                    // Clears the red point for rows above 12, matching the
                                    // condition the bind uses to show it.
                                    if (index > 12) {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_red_point_" + index, "clear").apply();
                                    }
                                } catch (Exception e) {
                                    // Any exception while setting up the download puts the row
                                    // back into its idle state and clears the stored state so the
                                    // item can be tapped again.
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();

                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    viewHolder.redPoint.setVisibility(View.GONE);

                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + index, null).apply();

                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the blur entry. A sceneCount of 20 gives 21 rows, with scenes at
        // positions 1 to 20.
        return AppConfig.sceneCount + 1;
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Clearing the selection redraws every row, since the highlight is decided in
     * onBindViewHolder.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int itemPosition) {
        selectedPosition = itemPosition;
        notifyDataSetChanged();
    }

    /**
     * Receives null when the blur entry is chosen, and an EffectItemInfo pointing at the extracted
     * folder for a scene.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectItem.EffectItemInfo resItem);
    }

    /**
     * Only one list is kept, chosen by AppConfig.useCnServer at the time of the call. A later
     * change to the flag has no effect until this is called again or an error or slow download
     * switches the list.
     */
    public final void setServerUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        if (AppConfig.useCnServer) {
            urls = cnUrls;
        } else {
            urls = usUrls;
        }

        notifyDataSetChanged();
    }
}
