/*
 * Shows the white-balance presets as a row of icons. Each key in items picks its plain drawable,
 * or its selected drawable tinted in the accent colour when it matches "preference_white_balance"
 * in the default shared preferences ("auto" when unset). A tap saves the value at that position in
 * the activity's whiteBalanceValues through the listener's editor and logs it. It then shows its
 * display text in two labels and asks the activity to apply a WhiteBalanceSettingTask and refresh
 * the preview. The listener must be a CameraMainActivity.WhiteBalanceClickListener.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.click.AppUtils;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

public class WhiteBalanceAdapter extends RecyclerView.Adapter {

    public List<String> items;
    public Context context;
    /**
     * Every key here also needs an entry in selectedIconResourceMap, since the selected branch
     * unboxes that lookup without a null check.
     */
    public Map<String, Integer> iconResourceMap = new HashMap<>();
    public Map<String, Integer> selectedIconResourceMap = new HashMap<>();


    public WhiteBalanceItemClickListener itemClickListener;

    /**
     * Kept for the adapter's life and read on every bind.
     */
    public SharedPreferences preferences;

    public WhiteBalanceAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        iconResourceMap.put("auto", R.drawable.wb_auto);
        iconResourceMap.put("cloudy-daylight", R.drawable.wb_cloudy_daylight);
        iconResourceMap.put("daylight", R.drawable.wb_daylight);
        iconResourceMap.put("incandescent", R.drawable.wb_incandescent);
        iconResourceMap.put("manual-cct", R.drawable.wb_manual_cct);
        iconResourceMap.put("shade", R.drawable.wb_shade);
        iconResourceMap.put("twilight", R.drawable.wb_twilight);
        iconResourceMap.put("warm-fluorescent", R.drawable.wb_warm_fluorescent);

        selectedIconResourceMap.put("auto", R.drawable.wb_auto_slt);
        selectedIconResourceMap.put("cloudy-daylight", R.drawable.wb_cloudy_daylight_slt);
        selectedIconResourceMap.put("daylight", R.drawable.wb_daylight_slt);
        selectedIconResourceMap.put("incandescent", R.drawable.wb_incandescent_slt);
        selectedIconResourceMap.put("manual-cct", R.drawable.wb_manual_cct_slt);
        selectedIconResourceMap.put("shade", R.drawable.wb_shade_slt);
        selectedIconResourceMap.put("twilight", R.drawable.wb_twilight_slt);
        selectedIconResourceMap.put("warm-fluorescent", R.drawable.wb_warm_fluorescent_slt);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // Counts every key, including keys with no drawable, whose rows get no icon or handler.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The holder type is checked before items is read, so a holder of another type leaves the
        // row untouched.
        if (holder instanceof WhiteBalanceViewHolder){
            String item = items.get(position);
            if (iconResourceMap.get(item) != null) {
                // Exact string match: "cloudy-daylight" is highlighted only when the stored value
                // is spelled the same way.
                String preference_white_balance = preferences.getString("preference_white_balance", "auto");
                if (preference_white_balance.equals(item)) {
                    ((WhiteBalanceViewHolder)holder).icon.setImageResource(selectedIconResourceMap.get(item));
                    ((WhiteBalanceViewHolder)holder).icon.setColorFilter(this.context.getResources().getColor(R.color.hw_accent_color));
                } else {
                    ((WhiteBalanceViewHolder)holder).icon.setImageResource(iconResourceMap.get(item));
                    ((WhiteBalanceViewHolder)holder).icon.setColorFilter(Color.WHITE);
                }


                View img = ((WhiteBalanceViewHolder)holder).icon;
                // Unwinds the icon's rotation the short way. Rotation -300 gives +300, which is
                // above 181, so 360 is subtracted to -60 and the icon ends at -360, which looks
                // like 0.
                float rot = 0.0f - img.getRotation();
                if (rot > 181) {
                    rot -= 360;
                } else if (rot < -181) {
                    rot += 360;
                }
                img.animate().rotationBy(rot).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

                if (itemClickListener != null) {
                    // The handler keeps the bound position and uses it to index
                    // whiteBalanceValues, so that list must follow the same order as items.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Requests a rebind of all rows. It runs on a later layout pass, after
                            // the new value has been saved below.
                            notifyDataSetChanged();
                            CameraMainActivity.WhiteBalanceClickListener listener = (CameraMainActivity.WhiteBalanceClickListener) itemClickListener;
                            String whiteBalance = listener.activity.whiteBalanceValues.get(position);
                            listener.editor.putString("preference_white_balance", whiteBalance);
                            listener.editor.apply();
                            MobclickAgent.onEvent(listener.activity, "pro_click_wb_para", whiteBalance);
                            // The same display text goes to both the white-balance label and the
                            // general setting label.
                            String settingName = AppUtils.toDisplayText(whiteBalance);
                            listener.activity.whiteBalanceValueText.setText(settingName);
                            listener.activity.settingValueText.setText(settingName);
                            listener.activity.applyCameraSetting(listener.activity.new WhiteBalanceSettingTask());
                            listener.activity.refreshPreview();
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_white_balance, parent, false);
        return new WhiteBalanceViewHolder(view);
    }

    /**
     * Handlers are attached at bind time, so a listener set later applies only after rows are
     * bound again.
     */
    public void setOnItemClickListener(WhiteBalanceItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Caches the iv_white_balance image, the only view binding touches.
     */
    public class WhiteBalanceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public WhiteBalanceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_white_balance);
        }
    }

    /**
     * Empty marker type. The click handler needs the instance to be
     * CameraMainActivity.WhiteBalanceClickListener.
     */
    public interface WhiteBalanceItemClickListener {
    }
}
