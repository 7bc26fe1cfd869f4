/*
 * Shows a list of downloadable glasses effects, numbered from 1, where each row loads a remote
 * thumbnail and shows a per-effect download state kept in default SharedPreferences under the key
 * "glasses_N". A click on a row either selects an effect that is already extracted, reporting it
 * through OnEffectChangeListener and redrawing, or starts a download through a dialog that fetches
 * a zip with OkGo, extracts it through EffectDirectory and then selects it. Before either happens,
 * a click may be consumed by a rate-dialog gate driven by preference flags and the static
 * RateDialogHelper.clickCount. The static showDownloadDialog receives the adapter explicitly and
 * shares its selectedPosition, urls, dialog and listener fields, while both paths also read and
 * write static AppConfig fields. The effect number is always position + 1, so row 0 maps to
 * glasses_1.
 */
package com.camera.function.main.flyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * Uses the raw RecyclerView.Adapter type. onBindViewHolder casts every holder to EffectViewHolder,
 * which works because onCreateViewHolder is the only place holders are made and it always creates
 * that type.
 */
public class OnlineGlassesEffectAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the highlighted row, not the effect number, so glasses_5 is stored as 4.
     * A value of -1 matches no row. Row clicks and a finished download set it, and clearSelection
     * resets it.
     */
    public int selectedPosition = -1;

    /**
     * Can be swapped for the application instance inside onBindViewHolder when it is null. The
     * click listeners cast it to Activity on LOLLIPOP and later before showing the rate dialog,
     * and the download Dialog is built from it, so the adapter expects an Activity here.
     */
    public Context context;

    /**
     * May stay null. Every call site checks for null before calling it, so selection still updates
     * the highlight without a listener.
     */
    OnEffectChangeListener effectChangeListener;

    /**
     * Root folder for extracted effects, resolved once in the constructor. An effect counts as
     * installed when effectDir/glasses_N exists as a directory, and both the bind and the click
     * logic rely on that path.
     */
    File effectDir;

    /**
     * Each call to showDownloadDialog overwrites this field. onSuccess and the close button
     * dismiss whatever dialog the field holds when they run, so starting a second download
     * replaces the reference to the first dialog.
     */
    public Dialog dialog;

    /**
     * Request options for real thumbnails, used both for list rows and for the logo in the
     * download dialog. Both option sets are built in the constructor with a 150 by 150 override;
     * blankOptions is used only for the filler rows.
     */
    RequestOptions thumbOptions = new RequestOptions();
    private RequestOptions blankOptions = new RequestOptions();

    /**
     * Download URL strings indexed by adapter position, not by effect number. Each entry goes
     * through StringDecoder.decode before the request is made. The list stays empty until setUrls
     * is called, and onError or a slow download can replace it with an AppConfig list.
     */
    ArrayList<String> urls = new ArrayList<String>();

    /**
     * Only stores the context, resolves effectDir and configures both option sets. No request is
     * made until rows are bound.
     */
    public OnlineGlassesEffectAdapter(Context context) {
        this.context = context;
        this.effectDir = new File(EffectDirectory.getPath());
        thumbOptions
                .diskCacheStrategy(DiskCacheStrategy.a)
                .f()
                .e()
                .a(R.drawable.ic_smile)
                .b(R.drawable.ic_smile)
                .override(150, 150);

        blankOptions
                .diskCacheStrategy(DiskCacheStrategy.a)
                .f()
                .e()
                .a(R.drawable.sticker_world_cup_9)
                .b(R.drawable.sticker_world_cup_9)
                .override(150, 150);

    }


    /**
     * There is only one view type, so onCreateViewHolder ignores viewType and always inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        // Below 20 effects, five extra rows are appended. For example, glassesCount 15 gives 20
        // rows. Rows whose effect number is above glassesCount are drawn blank and get no click listener in
        // onBindViewHolder.
        if (AppConfig.glassesCount < 20) {
            return AppConfig.glassesCount + 5;
        } else {
            return AppConfig.glassesCount;
        }
    }

    /**
     * Binding happens in four steps: load the thumbnail, set the highlight, bring the stored state
     * in line with the disk and show the matching state views, then attach or remove the click
     * listener. Filler rows redo part of this at the end.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
        if (context == null) {
            context = CameraApplication.getInstance();
        }
        // Example: position 0 gives index 1, so the row uses the key "glasses_1", the folder
        // effectDir/glasses_1 and a thumbnail URL made of the decoded base followed by "1.png".
        final int index = position + 1;
        // useCnServer only chooses which of two encoded bases is decoded; the rest of the request
        // is the same. Any exception during the load is swallowed, so binding goes on even when
        // the thumbnail can't be requested.
        if (AppConfig.useCnServer) {
            try {
                RequestManager requestManager = Glide.with(context);
                requestManager.a(thumbOptions);
                requestManager
                        .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJqdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png")
                        .thumbnail(0.2f)
                        .into(effectViewHolder.thumbImage);
            } catch (Exception ignored) {

            }
        } else {
            try {
                RequestManager requestManager = Glide.with(context);
                requestManager.a(thumbOptions);
                requestManager
                        .load(StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ14reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png")
                        .thumbnail(0.2f)
                        .into(effectViewHolder.thumbImage);
            } catch (Exception ignored) {

            }
        }

        // Both branches set the background because rows are recycled. Without the reset to 0, a
        // recycled view would keep the selected background from an earlier row.
        if (position == selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }

        // The effect directory on disk decides the stored state on every bind. The key is set to
        // "downloaded" if the directory exists, otherwise it is cleared unless it is still
        // "downloading". Writing null through the
        // editor removes the key. apply() updates the in-memory map at once, so the read below
        // already sees this value.
        File file = new File(effectDir + File.separator + "glasses_" + index);
        if (file.exists() && file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
        }

        // Three display states come from one stored string: "downloading" shows the spinning
        // progressBar, "downloaded" hides every indicator, and any other value, including a
        // missing key, shows the download icon.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
        if (downloadState != null && downloadState.equals("downloading")) {
            effectViewHolder.progressBar.setVisibility(View.VISIBLE);
            effectViewHolder.progressBar.start();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        } else {
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            // The red point appears only for effects above number 20 that are not downloaded, and
            // only until "glasses_red_point_N" holds "clear". Starting a download writes that
            // value. Example: index 21 with no stored value shows the dot, while index 20 never
            // shows it.
            if (index > 20) {
                String redPoint = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_" + index, "");
                if (redPoint.equals("clear")) {
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    effectViewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                effectViewHolder.redPoint.setVisibility(View.GONE);
            }
        }

        // This check runs after the normal bind, so it overwrites what was set above. Example:
        // glassesCount 15 gives 20 rows, and positions 15 to 19 (index 16 to 20) get the blank
        // thumbnail, hidden indicators and no listener.
        if (AppConfig.glassesCount < 20) {
            if (index > AppConfig.glassesCount) {
                try {
                    RequestManager requestManager = Glide.with(context);
                    requestManager.a(blankOptions);
                    requestManager
                            .load("")
                            .thumbnail(0.2f)
                            .into(effectViewHolder.thumbImage);
                } catch (Exception ignored) {

                }
                effectViewHolder.progressBar.setVisibility(View.GONE);
                effectViewHolder.progressBar.stop();
                effectViewHolder.downloadIcon.setVisibility(View.GONE);
                effectViewHolder.redPoint.setVisibility(View.GONE);
                // The listener has to be cleared explicitly. A recycled holder could otherwise
                // still carry the listener of a real row it showed before.
                effectViewHolder.rootLayout.setOnClickListener(null);
            }
            if (index <= AppConfig.glassesCount) {
                // The listener captures index, position and the holder as they were at bind time,
                // and it reads the stored state again when clicked.
                effectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gate applies only when neither "is_remove_ad" nor
                            // "is_prime_month" is set and "prime_is_need_to_show_rate_dialog" is
                            // true, which is its default. The first gated click ever only stores
                            // the flag and the time, then returns without selecting or downloading
                            // anything. After that, every second click checks the elapsed time.
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                                    && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                } else {
                                    // RateDialogHelper.clickCount is static, so clicks on any row, in any
                                    // adapter using it, count toward the same pair.
                                    RateDialogHelper.clickCount++;
                                    if (RateDialogHelper.clickCount == 2) {
                                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 8 * 3600) {
                                            RateDialogHelper.clickCount = 0;
                                            // On LOLLIPOP and later the helper receives the
                                            // context cast to Activity. Older versions use the
                                            // variant that takes a plain Context.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                RateDialogHelper.showRateDialog(((Activity) context));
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

                            // The state is read again at click time, not taken from the bind,
                            // because a download may have finished or failed since the row was
                            // drawn.
                            String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                            File file = new File(effectDir + File.separator + "glasses_" + index);
                            // If the state says "downloaded" but the folder is gone, the key is
                            // cleared and the selection dropped, and no download starts on this
                            // click. The rebind from clearSelection then finds no folder and no
                            // state, so the row shows its download icon again.
                            if (downloadState != null && downloadState.equals("downloaded")) {
                                if (file.exists() && file.isDirectory()) {
                                    selectedPosition = position;
                                    EffectItem.EffectItemInfo effectItemInfo
                                            = new EffectItem.EffectItemInfo("glasses_" + index, file.getPath(), "glasses_"+ index, "effect");
                                    if (effectChangeListener != null) {
                                        effectChangeListener.onEffectChange(effectItemInfo);
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                    clearSelection();
                                }
                            } else {
                                // Both "downloading" and missing states pass through this network
                                // check. With no network a toast is shown and nothing else
                                // changes.
                                if (!ImageUtils.isNetworkAvailable(context)) {
                                    try {
                                        ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ignored) {

                                    }
                                    return;
                                }
                                // Only a missing state starts a download, so clicks on a row that
                                // is already "downloading" do nothing more. The key is set to
                                // "downloading" before the dialog opens, so any rebind meanwhile
                                // keeps the spinner. The "stop_sleep_timer" broadcast pairs with
                                // the "start_sleep_timer" sent when the dialog is dismissed.
                                if (downloadState == null) {
                                    try {
                                        effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                                        effectViewHolder.progressBar.start();
                                        effectViewHolder.downloadIcon.setVisibility(View.GONE);
                                        effectViewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                                        showDownloadDialog(OnlineGlassesEffectAdapter.this, effectViewHolder, position, index);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                        if (index > 20) {
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                                        }
                                    } catch (Exception ex) {
                                        effectViewHolder.progressBar.setVisibility(View.GONE);
                                        effectViewHolder.progressBar.stop();
                                        effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        effectViewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                        ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                });
            }
        } else {
            // This listener is the same as the one for index <= glassesCount above. With 20 or more effects
            // every row is clickable. Keep both copies in step.
            effectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                            && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            RateDialogHelper.clickCount++;
                            if (RateDialogHelper.clickCount == 2) {
                                if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 8 * 3600) {
                                    RateDialogHelper.clickCount = 0;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        RateDialogHelper.showRateDialog(((Activity) context));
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

                    String downloadState = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                    File file = new File(effectDir + File.separator + "glasses_" + index);
                    if (downloadState != null && downloadState.equals("downloaded")) {
                        if (file.exists() && file.isDirectory()) {
                            selectedPosition = position;
                            EffectItem.EffectItemInfo effectItemInfo
                                    = new EffectItem.EffectItemInfo("glasses_" + index, file.getPath(), "glasses_" + index, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChange(effectItemInfo);
                            }
                            notifyDataSetChanged();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index,null).apply();
                            clearSelection();
                        }
                    } else {
                        if (!ImageUtils.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {

                            }
                            return;
                        }
                        if (downloadState == null) {
                            try {
                                effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                                effectViewHolder.progressBar.start();
                                effectViewHolder.downloadIcon.setVisibility(View.GONE);
                                effectViewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                                showDownloadDialog(OnlineGlassesEffectAdapter.this, effectViewHolder, position, index);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                if (index > 20) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                                }
                            } catch (Exception ex) {
                                effectViewHolder.progressBar.setVisibility(View.GONE);
                                effectViewHolder.progressBar.stop();
                                effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                effectViewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The view is inflated against the parent without attaching it, so the layout params come from
     * the parent, and RecyclerView attaches it itself. Every view reference is looked up once here
     * and kept on the holder for each later bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.online_effect_item_layout, parent, false);

        EffectViewHolder viewHolder = new EffectViewHolder(itemView);

        viewHolder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);

        viewHolder.rootLayout = (FrameLayout) itemView.findViewById(R.id.effect_root);

        viewHolder.imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);

        viewHolder.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);

        viewHolder.progressBar = itemView.findViewById(R.id.progress_bar);

        viewHolder.downloadProgress = (TextView) itemView.findViewById(R.id.download_progress);

        viewHolder.redPoint = itemView.findViewById(R.id.red_point);

        viewHolder.primeVideo = (ImageView) itemView.findViewById(R.id.prime_video);

        return viewHolder;
    }

    /**
     * Replaces any earlier listener. Passing null is allowed, since every caller checks for null
     * first.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * -1 matches no position, so after the full rebind no row shows the selected background.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, which is the effect number minus one. The value is not
     * range-checked; one that matches no row simply highlights nothing.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is picked once, by useCnServer at call time, and kept by reference. Later changes
     * to useCnServer have no effect until setUrls runs again or a download error or slow download
     * reassigns urls.
     */
    public final void setUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        if (AppConfig.useCnServer) {
            urls = cnUrls;
        } else {
            urls = usUrls;
        }
        notifyDataSetChanged();
    }

    /**
     * A static method that takes the adapter explicitly. It builds the dialog, loads the same
     * thumbnail as the row into the logo, starts the download when urls has an entry for this
     * position, wires the close button and the dismiss listener, then shows the dialog.
     */
    private static void showDownloadDialog(OnlineGlassesEffectAdapter adapter, EffectViewHolder effectViewHolder, int position, int index) {
        final long startTime = System.currentTimeMillis();
        View downloadDialog = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView logo = downloadDialog.findViewById(R.id.logo);
        ImageView close = (ImageView) downloadDialog.findViewById(R.id.close);
        final MarqueeTextView content = (MarqueeTextView) downloadDialog.findViewById(R.id.content);
        final NumberProgressBar numberProgressBar = (NumberProgressBar) downloadDialog.findViewById(R.id.number_bar);
        if (AppConfig.useCnServer) {
            try {
                RequestManager requestManager = Glide.with(adapter.context);
                requestManager.a(adapter.thumbOptions);
                requestManager
                        .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJqdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png")
                        .thumbnail(0.2f)
                        .into(logo);
            } catch (Exception ignored) {

            }
        } else {
            try {
                RequestManager requestManager = Glide.with(adapter.context);
                requestManager.a(adapter.thumbOptions);
                requestManager
                        .load(StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ14reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png")
                        .thumbnail(0.2f)
                        .into(logo);
            } catch (Exception ignored) {

            }
        }
        adapter.dialog = new Dialog(adapter.context);
        adapter.dialog.setContentView(downloadDialog);
        adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A color value of 0 is fully transparent. The title divider is looked up by resource
        // name, and if no such view is found, nothing is changed.
        int color = 0;
        int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }


        // The request runs only when urls has an entry at this position. Example: with 10 URLs,
        // position 12 only shows the busy text, and the dialog still opens, so the close button is
        // the way to reset the row.
        if (adapter.urls.size() > 0 && adapter.urls.size() > position) {
            // Tagging with the position lets onError and the close button cancel this request with
            // cancelTag(position). The zip is written to filesDir/camera/glasses_N.zip.
            GetRequest<File> request = OkGo.<File>get(StringDecoder.decode(adapter.urls.get(position)))
                    .tag(position);
            request.execute(new FileCallback(adapter.context.getFilesDir().getAbsolutePath() + File.separator + "camera", "glasses_" + index + ".zip") {  //文件下载时，可以指定下载的文件目录和文件名

                // A response that isn't successful is skipped here and the dialog stays open. On
                // success, "downloaded" is stored only after extraction, and serverBusy is
                // cleared.
                @Override
                public void onSuccess(Response<File> response) {
                    // On success the zip is passed to EffectDirectory.extractEffect and then deleted.
                    // The effect is selected by its directory effectDir/glasses_N, the same path
                    // onBindViewHolder checks, not by the zip.
                    if (response.isSuccessful()) {
                        effectViewHolder.progressBar.setVisibility(View.GONE);
                        effectViewHolder.progressBar.stop();
                        EffectDirectory.extractEffect(response.body().getAbsolutePath());
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("glasses_" + index, "downloaded").apply();
                        File file = response.body();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        AppConfig.serverBusy = false;

                        File currentFile = new File(adapter.effectDir + File.separator + "glasses_" + index);
                        adapter.selectedPosition = position;
                        EffectItem.EffectItemInfo effectItemInfo
                                = new EffectItem.EffectItemInfo("glasses_" + index, currentFile.getPath(), "glasses_" + index, "effect");
                        if (adapter.effectChangeListener != null) {
                            adapter.effectChangeListener.onEffectChange(effectItemInfo);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.dialog.dismiss();
                    }
                }

                // The dialog stays open and shows the busy message. The request is cancelled, the
                // row goes back to its download icon, the state is cleared and any partial file is
                // deleted. An analytics event is logged, named for the cn server when useCnServer
                // is set and the URL for this position contains a fixed fragment, and for the us
                // server otherwise. Then urls is pointed at the AppConfig list for the current
                // server and serverBusy is set.
                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    content.setText("The server is busy, please try later");
                    OkGo.getInstance().cancelTag(position);
                    effectViewHolder.progressBar.setVisibility(View.GONE);
                    effectViewHolder.progressBar.stop();
                    effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("glasses_" + index, null).apply();
                    File file = response.body();
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    if (AppConfig.useCnServer && adapter.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                        MobclickAgent.onEvent(adapter.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                    } else {
                        MobclickAgent.onEvent(adapter.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                    }
                    if (AppConfig.useCnServer) {
                        adapter.urls = AppConfig.cnUrls;
                    } else {
                        adapter.urls = AppConfig.usUrls;
                    }
                    AppConfig.serverBusy = true;
                    adapter.notifyDataSetChanged();
                }

                // Example: 3,000,000 of 4,000,000 bytes gives round(0.75 * 100) = 75. When the two
                // sizes are equal, the text switches to the downloaded string and the elapsed
                // whole seconds are reported.
                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                    int percent = Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100);
                    numberProgressBar.setProgress(percent);
                    if (progress.currentSize == progress.totalSize) {
                        content.setText(adapter.context.getResources().getString(R.string.downloaded));
                        final long endTime = System.currentTimeMillis();
                        final long costTime = (endTime - startTime) / 1000;
                        // Elapsed times up to 30 s are reported as they are, and longer ones are
                        // grouped under "31". Integer division means 30.9 s counts as 30. A slow
                        // download also logs the same timeout event as onError, swaps urls and
                        // sets serverBusy, but it doesn't cancel or fail the download.
                        if (costTime <= 30) {
                            MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", String.valueOf(costTime));
                        } else {
                            MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", 31 + "");
                            if (AppConfig.useCnServer && adapter.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                MobclickAgent.onEvent(adapter.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                            } else {
                                MobclickAgent.onEvent(adapter.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                            }
                            if (AppConfig.useCnServer) {
                                adapter.urls = AppConfig.cnUrls;
                            } else {
                                adapter.urls = AppConfig.usUrls;
                            }
                            AppConfig.serverBusy = true;
                        }
                    }
                }
            });
        } else {
            content.setText("The server is busy, please try later");
        }

        // Closing dismisses the dialog, which fires the dismiss listener below, then cancels the
        // tagged request and resets the row and its stored state. The full rebind shows the
        // download icon again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dialog.dismiss();
                OkGo.getInstance().cancelTag(position);
                effectViewHolder.progressBar.setVisibility(View.GONE);
                effectViewHolder.progressBar.stop();
                effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                effectViewHolder.redPoint.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("glasses_" + index, null).apply();
                adapter.notifyDataSetChanged();
            }
        });

        // Sends the "start_sleep_timer" broadcast on every dismiss, whether it comes from the
        // close button or from onSuccess, pairing with the "stop_sleep_timer" sent when the
        // download began.
        adapter.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("start_sleep_timer"));
            }
        });

        // The window attributes are changed after show(), giving a width of 330 dp in pixels,
        // wrap-content height and vertical centering. Since the dialog can't be cancelled, back
        // presses and outside touches don't close it. Any exception from showing or sizing the
        // dialog is swallowed.
        try {
            adapter.dialog.show();
            WindowManager.LayoutParams params = adapter.dialog.getWindow().getAttributes();
            params.width = Math.round(ConvertUtils.dp2px(330));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {

        }
    }

    /**
     * An inner class with no logic of its own. onCreateViewHolder fills its public fields after
     * construction, and onBindViewHolder, the click listeners and the download callbacks change
     * their visibility directly.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;

        public FrameLayout rootLayout;

        public FrameLayout imagePanel;

        public ImageView downloadIcon;

        /**
         * A spinner that is always started and stopped together with its visibility changes, so a
         * hidden spinner isn't left running.
         */
        public RotateLoading progressBar;

        public TextView downloadProgress;

        /**
         * A dot on effects numbered above 20 that are not downloaded yet. It is hidden once
         * "glasses_red_point_N" holds "clear".
         */
        public View redPoint;

        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called after a row click on an installed effect and after a finished download. In both cases
     * it gets an EffectItemInfo built from "glasses_N" twice, the effect folder path and "effect".
     */
    public interface OnEffectChangeListener {
        void onEffectChange(EffectItem.EffectItemInfo effectItemInfo);
    }

}
