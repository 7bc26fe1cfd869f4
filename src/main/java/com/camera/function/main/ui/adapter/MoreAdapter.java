/*
 * Runs the camera screen's grid of extra toggles. Each entry in items is a state key such as
 * "hdr_on", which picks the row's drawable through iconResourceMap; the row's label comes from
 * labelResIds by position. Binding tints the icon by the key, turns it back upright and attaches a
 * click handler. That handler switches on the position and changes the matching feature in the
 * CameraMainActivity reached through the listener, mostly by rewriting its moreItems list or
 * calling its static toggle helpers. Positions are fixed and follow the order of labelResIds.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;
import app.settings.AppSettings;
import app.camera.click.MoreItemListener;
import app.camera.util.ScreenUtil;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.MarqueeTextView;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAdapter extends RecyclerView.Adapter {

    /**
     * One state key per row. Its index is the position used by labelResIds and by the click
     * switch, so a row with a mapped key must sit at positions 0 to 11.
     */
    public List<String> items;

    public Context context;

    /**
     * Set by onCreateViewHolder to the view it inflated last. onBindViewHolder reads it, so it
     * need not be the view of the holder being bound.
     */
    public View currentItemView;

    /**
     * Maps each state key to its drawable. For a key missing here, onBindViewHolder sets no icon,
     * label, animation or click handler on that row.
     */
    public Map<String, Integer> iconResourceMap = new HashMap<>();

    // 标签资源ID
    public int[] labelResIds = {
            R.string.more_hdr, R.string.more_grid, R.string.more_touch, R.string.more_timer,
            R.string.more_sound, R.string.more_vignette, R.string.more_tilt_shift, R.string.more_reduction,
            R.string.more_straighten, R.string.more_zoom_lens, R.string.more_night_scene, R.string.more_watermark
    };

    /**
     * Typed as the empty marker interface, but the click handler casts it to MoreItemListener, so
     * any other implementation throws ClassCastException on the first tap.
     */
    public MoreItemClickListener itemClickListener;

    public ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Keeps the given context and list, then fills the key-to-drawable table. Any key that appears
     * in items needs an entry here to be drawn.
     */
    public MoreAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;

        // Initialize the resource map with the appropriate icon mappings
        iconResourceMap.put("hdr_off", R.drawable.ic_more_hdr_off);
        iconResourceMap.put("hdr_on", R.drawable.ic_more_hdr_on);
        // The "_useless" keys contain neither "_off" nor "_on", so onBindViewHolder draws them in
        // grey.
        iconResourceMap.put("hdr_useless", R.drawable.ic_more_hdr_useless);
        iconResourceMap.put("grid_none", R.drawable.ic_more_grid_off);
        iconResourceMap.put("grid_square", R.drawable.ic_more_grid_square);
        iconResourceMap.put("grid_3x3", R.drawable.ic_more_grid_3x3);
        iconResourceMap.put("touch_off", R.drawable.ic_more_touch_off);
        iconResourceMap.put("touch_on", R.drawable.ic_more_touch_on);
        iconResourceMap.put("timer_0s", R.drawable.ic_more_timer_off);
        iconResourceMap.put("timer_3s", R.drawable.ic_more_timer_3s);
        iconResourceMap.put("timer_5s", R.drawable.ic_more_timer_5s);
        iconResourceMap.put("timer_10s", R.drawable.ic_more_timer_10s);
        iconResourceMap.put("timer_15s", R.drawable.ic_more_timer_15s);
        iconResourceMap.put("sound_off", R.drawable.ic_more_sound_off);
        iconResourceMap.put("sound_on", R.drawable.ic_more_sound_on);
        iconResourceMap.put("vignette_off", R.drawable.ic_more_vignette_off);
        iconResourceMap.put("vignette_on", R.drawable.ic_more_vignette_on);
        iconResourceMap.put("tilt_shift_off", R.drawable.ic_more_tilt_shift_off);
        iconResourceMap.put("tilt_line_shift", R.drawable.ic_more_linetilt_on);
        iconResourceMap.put("tilt_shift_on", R.drawable.ic_more_tilt_shift_on);
        iconResourceMap.put("reduction_off", R.drawable.ic_more_reduction_off);
        iconResourceMap.put("reduction_on", R.drawable.ic_more_reduction_on);
        iconResourceMap.put("food_useless", R.drawable.ic_more_food_useless);
        iconResourceMap.put("straighten_off", R.drawable.ic_more_straighten_off);
        iconResourceMap.put("straighten_on", R.drawable.ic_more_straighten_on);
        iconResourceMap.put("zoom_lens_off", R.drawable.ic_more_zoom_lens_off);
        iconResourceMap.put("zoom_lens_on", R.drawable.ic_more_zoom_lens_on);
        iconResourceMap.put("night_off", R.drawable.ic_more_night_off);
        iconResourceMap.put("night_on", R.drawable.ic_more_night_on);
        iconResourceMap.put("night_useless", R.drawable.ic_more_night_useless);
        iconResourceMap.put("watermark_off", R.drawable.ic_more_watermark_off);
        iconResourceMap.put("watermark_on", R.drawable.ic_more_watermark_on);

        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // Counts every key, including any without a drawable, whose row then gets no icon, label
        // or handler.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A key with no drawable skips everything below except the item-view collection at the
        // end.
        String item = items.get(position);
        // Tint rules match by substring. "_off" is tested before "_on", so an off key never gets
        // the accent colour. "tilt_line_shift", the non-zero timers, "grid_square" and "grid_3x3"
        // are listed by name because they contain neither suffix.
        if (holder instanceof MoreViewHolder && iconResourceMap.get(item) != null) {
            // Tint the icon according to the item's state
            if (item.contains("_off") || item.contains("grid_none") || item.contains("timer_0s")) {
                ((MoreViewHolder) holder).icon.setColorFilter(Color.WHITE);
            } else if (item.contains("_on") || item.contains("grid_square") || item.contains("grid_3x3") || item.contains("timer_3s") || item.contains("timer_5s") || item.contains("timer_10s") || item.contains("timer_15s") || item.contains("tilt_line_shift")) {
                ((MoreViewHolder) holder).icon.setColorFilter(this.context.getResources().getColor(R.color.hw_accent_color));
            } else if (item.contains("_useless")) {
                ((MoreViewHolder) holder).icon.setColorFilter(Color.argb(255, 157, 157, 157));
            }
            ((MoreViewHolder) holder).icon.setImageResource(iconResourceMap.get(item));

            // 设置图标的文本
            ((MoreViewHolder) holder).label.setText(context.getResources().getString(labelResIds[position]));

            // Computes the turn that brings the icon back to 0 degrees by the short way. Example:
            // rotation 270 gives -270, which is below -181, so 360 is added and the icon turns +90
            // to 360, which looks the same as 0. Rotation -90 gives +90, which is left unchanged.
            // The 100 ms ease-in-out animation runs on every bind.
            float rot = 0.0f - ((MoreViewHolder) holder).icon.getRotation();
            if (rot > 181) {
                rot -= 360;
            } else if (rot < -181) {
                rot += 360;
            }
            ((MoreViewHolder) holder).icon.animate().rotationBy(rot).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

            // Set the click listener if available
            if (itemClickListener != null) {
                // The handler keeps the position it was bound with. Each tap calls
                // notifyDataSetChanged, so handlers are re-created with current positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests a rebind of every row. RecyclerView rebinds on a later layout
                        // pass, after the state changes below, so the new keys and tints show
                        // after this tap.
                        notifyDataSetChanged();
                        // Needs a MoreItemListener. Every branch reads and changes state on the
                        // activity held in its activity field.
                        MoreItemListener listener = (MoreItemListener) itemClickListener;
                        CameraMainActivity activity = listener.activity;
                        // Cases follow the label order: 0 HDR, 1 grid, 2 touch, 3 timer, 4 sound,
                        // 5 vignette, 6 tilt shift, 7 reduction, 8 straighten, 9 zoom lens, 10
                        // night scene, 11 watermark.
                        switch (position) {
                            case 0:
                                // HDR flips only when the activity neither marks it unavailable
                                // nor reports it unsupported. The current state is read from
                                // activity.moreItems, not items, and hdrEnabled is set after the
                                // enable or disable call. Otherwise control drops to the toast and
                                // error report below.
                                if (!activity.isHdrUnavailable && activity.isHdrSupported()) {
                                    if (activity.moreItems.get(0).equals("hdr_off")) {
                                        activity.enableHdr();
                                        activity.hdrEnabled = true;
                                    } else {
                                        activity.disableHdr();
                                        activity.hdrEnabled = false;
                                    }
                                    break;
                                }
                                try {
                                    ToastUtil.makeText(activity, activity.getResources().getString(R.string.not_support_hdr), 0).show();
                                } catch (Exception ignored) {
                                }
                                // The report joins SDK level, camera id and camera info with
                                // commas; SDK 30 and camera 1 give "30,1," followed by the info
                                // text. It is skipped when there is no camera controller.
                                if (activity.cameraController != null) {
                                    MobclickAgent.onEvent(activity, "hdr_error_para",
                                            Build.VERSION.SDK_INT + "," + activity.cameraId + "," + activity.cameraController.controller.cameraInfo);
                                }
                                break;
                            case 1:
                                // Grid, timer, sound, straighten, zoom lens, night scene and
                                // watermark go to static helpers on CameraMainActivity that take
                                // the activity. No rebind beyond the one at the top of the handler
                                // is requested here.
                                CameraMainActivity.toggleGrid(activity);
                                break;
                            case 2:
                                // Touch calls no feature method: it only swaps the key at position
                                // 2 of moreItems, logs the direction and rebinds through
                                // activity.moreAdapter.
                                if (activity.moreItems.get(2).equals("touch_off")) {
                                    MobclickAgent.onEvent(activity, "main_click_touch_on");
                                    activity.moreItems.set(2, "touch_on");
                                } else {
                                    activity.moreItems.set(2, "touch_off");
                                    MobclickAgent.onEvent(activity, "main_click_touch_off");
                                }
                                activity.moreAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                CameraMainActivity.toggleTimer(activity);
                                break;
                            case 4:
                                CameraMainActivity.toggleSound(activity);
                                break;
                            case 5:
                                // Turning vignette on first disables HDR if it is on, then sets
                                // the key and enables it in the renderer. The effect seek bar,
                                // when present, is hidden and its progress reset to 5. Turning
                                // vignette off is left entirely to disableVignette.
                                if (activity.moreItems.get(5).equals("vignette_off")) {
                                    MobclickAgent.onEvent(activity, "main_click_vignette");
                                    if (activity.isHdrOn()) {
                                        activity.disableHdr();
                                    }
                                    activity.moreItems.set(5, "vignette_on");
                                    activity.glRender.setVignetteEnabled(true);
                                    SeekBar seekBar = activity.effectSeekBar;
                                    if (seekBar != null) {
                                        seekBar.setVisibility(View.GONE);
                                        activity.effectSeekBar.setProgress(5);
                                    }
                                    activity.moreAdapter.notifyDataSetChanged();
                                    break;
                                }
                                activity.disableVignette();
                                break;
                            case 6:
                                // The current key picks the action: "tilt_shift_off" enables tilt
                                // shift, "tilt_shift_on" switches to line tilt, and any other key,
                                // such as "tilt_line_shift", turns tilt off. Both enabling
                                // branches hide popups and the top, exposure and bottom panels;
                                // the off branch leaves them alone.
                                if (activity.moreItems.get(6).equals("tilt_shift_off")) {
                                    // Only when AppSettings.level is 6 are the two selection flags
                                    // updated, always one true and the other false.
                                    if (AppSettings.level == 6) {
                                        activity.tiltShiftSelected = true;
                                        activity.lineTiltSelected = false;
                                    }
                                    MobclickAgent.onEvent(activity, "main_click_tiltshift");
                                    activity.enableTiltShift();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                    // Show the tilt-shift hint only the first time
                                    if (preferences.getBoolean("preference_first_open_tilt_shift", true)) {
                                        try {
                                            // The hint uses the toast_view layout instead of text
                                            // and a short duration (0 is Toast.LENGTH_SHORT). It
                                            // sits at the bottom, raised by a quarter of the
                                            // screen height, e.g. 600 px on a 2400 px tall screen.
                                            // Any failure while building or showing it is
                                            // swallowed.
                                            int screenHeight = ScreenUtil.getScreenHeight();
                                            ToastUtil hintToast = ToastUtil.makeText(activity, "", 0);
                                            hintToast.setView(View.inflate(activity, R.layout.toast_view, null));
                                            hintToast.toast.setDuration(0);
                                            hintToast.toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 4);
                                            hintToast.show();
                                        } catch (Exception ignored) {
                                        }
                                        // The flag is cleared whether or not the toast appeared,
                                        // so the hint is tried only once.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("preference_first_open_tilt_shift", false);
                                        editor.apply();
                                    }
                                    activity.hidePopups();
                                    activity.topPanel.setVisibility(View.INVISIBLE);
                                    activity.exposureLayout.setVisibility(View.INVISIBLE);
                                    activity.bottomPanel.setVisibility(View.INVISIBLE);
                                } else if (activity.moreItems.get(6).equals("tilt_shift_on")) {
                                    if (AppSettings.level == 6) {
                                        activity.lineTiltSelected = true;
                                        activity.tiltShiftSelected = false;
                                    }
                                    MobclickAgent.onEvent(activity, "main_click_landscape_blur");
                                    // On the way to line tilt, tilt shift is switched off on the
                                    // camera controller before enableLineTilt runs.
                                    activity.cameraController.setTiltShiftEnabled(false);
                                    activity.enableLineTilt();
                                    activity.hidePopups();
                                    activity.topPanel.setVisibility(View.INVISIBLE);
                                    activity.exposureLayout.setVisibility(View.INVISIBLE);
                                    activity.bottomPanel.setVisibility(View.INVISIBLE);
                                } else {
                                    activity.disableTiltShift();
                                }
                                // Rebinds after any of the three branches. "main_click_blur" is
                                // logged on every tilt tap, in addition to the branch's own event.
                                activity.moreAdapter.notifyDataSetChanged();
                                MobclickAgent.onEvent(activity, "main_click_blur");
                                break;
                            case 7:
                                if (activity.moreItems.get(7).equals("reduction_off")) {
                                    activity.enableReduction();
                                } else {
                                    activity.disableReduction();
                                }
                                activity.moreAdapter.notifyDataSetChanged();
                                MobclickAgent.onEvent(activity, "main_click_reduction");
                                break;
                            case 8:
                                CameraMainActivity.toggleStraighten(activity);
                                break;
                            case 9:
                                CameraMainActivity.toggleZoomLens(activity);
                                break;
                            case 10:
                                CameraMainActivity.toggleNightScene(activity);
                                break;
                            case 11:
                                CameraMainActivity.toggleWatermark(activity);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        // Add the item view to the list, once
        View itemView = currentItemView.findViewById(R.id.li_adapter);
        // Collects the li_adapter child of currentItemView, the view inflated last, not one taken
        // from the holder. The contains check is a linear scan that keeps each view once. This
        // runs even for rows whose key has no drawable.
        if (!itemViews.contains(itemView)) {
            itemViews.add(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent for layout params but does not attach, since RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_more, parent, false);
        this.currentItemView = view;
        return new MoreViewHolder(view);
    }

    /**
     * Caches the icon and label views of item_more for binding.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public MarqueeTextView label;

        public MoreViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_more);
            label = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Empty marker type with nothing called through it. The click handler needs the instance to be
     * a MoreItemListener.
     */
    public interface MoreItemClickListener {
    }

    /**
     * Handlers are attached during binding, so a listener set after rows are bound takes effect
     * only when they are bound again.
     */
    public void setOnItemClickListener(MoreItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
