/*
 * Shows the scene modes as a row of icons. Each key in items picks its plain drawable, or its
 * selected drawable tinted in the accent colour when it equals the "preference_scene" value in the
 * default shared preferences ("auto" when nothing is stored). A tap saves the scene found at the
 * same position in the activity's sceneValues through the listener's editor and logs it. It then
 * shows the scene's display text in two activity labels and asks the activity to apply a
 * SceneSettingTask and refresh the preview. The handler casts the listener to
 * CameraMainActivity.SceneClickListener, so only that type works.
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

public class SceneAdapter extends RecyclerView.Adapter {

    public List<String> items;
    public Context context;
    /**
     * Both maps must hold the same keys. Binding checks only iconResourceMap, and the selected
     * lookup is unboxed without a null check when that key is the stored scene.
     */
    public Map<String, Integer> iconResourceMap = new HashMap<>();
    public Map<String, Integer> selectedIconResourceMap = new HashMap<>();


    public SceneItemClickListener itemClickListener;

    /**
     * Read on every bind, so each row's highlight follows the stored scene at that moment.
     */
    public SharedPreferences preferences;

    public SceneAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        iconResourceMap.put("action", R.drawable.scn_action);
        iconResourceMap.put("ar", R.drawable.scn_ar);
        iconResourceMap.put("auto", R.drawable.scn_auto);
        iconResourceMap.put("backlight", R.drawable.scn_backlight);
        iconResourceMap.put("beach", R.drawable.scn_beach);
        iconResourceMap.put("candlelight", R.drawable.scn_candlelight);
        iconResourceMap.put("fireworks", R.drawable.scn_fireworks);
        iconResourceMap.put("flowers", R.drawable.scn_flowers);
        iconResourceMap.put("landscape", R.drawable.scn_landscape);
        iconResourceMap.put("night", R.drawable.scn_night);
        iconResourceMap.put("night-portrait", R.drawable.scn_night_portrait);
        iconResourceMap.put("party", R.drawable.scn_party);
        iconResourceMap.put("portrait", R.drawable.scn_portrait);
        iconResourceMap.put("steadyphoto", R.drawable.scn_steadyphoto);
        iconResourceMap.put("snow", R.drawable.scn_snow);
        iconResourceMap.put("sports", R.drawable.scn_sports);
        iconResourceMap.put("sunset", R.drawable.scn_sunset);
        iconResourceMap.put("theatre", R.drawable.scn_theatre);

        selectedIconResourceMap.put("action", R.drawable.scn_action_slt);
        selectedIconResourceMap.put("ar", R.drawable.scn_ar_slt);
        selectedIconResourceMap.put("auto", R.drawable.scn_auto_slt);
        selectedIconResourceMap.put("backlight", R.drawable.scn_backlight_slt);
        selectedIconResourceMap.put("beach", R.drawable.scn_beach_slt);
        selectedIconResourceMap.put("candlelight", R.drawable.scn_candlelight_slt);
        selectedIconResourceMap.put("fireworks", R.drawable.scn_fireworks_slt);
        selectedIconResourceMap.put("flowers", R.drawable.scn_flowers_slt);
        selectedIconResourceMap.put("landscape", R.drawable.scn_landscape_slt);
        selectedIconResourceMap.put("night", R.drawable.scn_night_slt);
        selectedIconResourceMap.put("night-portrait", R.drawable.scn_night_portrait_slt);
        selectedIconResourceMap.put("party", R.drawable.scn_party_slt);
        selectedIconResourceMap.put("portrait", R.drawable.scn_portrait_slt);
        selectedIconResourceMap.put("steadyphoto", R.drawable.scn_steadyphoto_slt);
        selectedIconResourceMap.put("snow", R.drawable.scn_snow_slt);
        selectedIconResourceMap.put("sports", R.drawable.scn_sports_slt);
        selectedIconResourceMap.put("sunset", R.drawable.scn_sunset_slt);
        selectedIconResourceMap.put("theatre", R.drawable.scn_theatre_slt);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // Counts every key, including keys with no drawable, whose rows get no icon or handler.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String item = items.get(position);
        if (holder instanceof SceneViewHolder && iconResourceMap.get(item) != null) {
            String preference_scene = preferences.getString("preference_scene", "auto");
            // Exact string match, so "night-portrait" is highlighted only when the stored value is
            // spelled the same way.
            if (preference_scene.equals(item)) {
                ((SceneViewHolder) holder).icon.setImageResource(selectedIconResourceMap.get(item));
                ((SceneViewHolder) holder).icon.setColorFilter(this.context.getResources().getColor(R.color.hw_accent_color));
            } else {
                ((SceneViewHolder) holder).icon.setImageResource(iconResourceMap.get(item));
                ((SceneViewHolder) holder).icon.setColorFilter(Color.WHITE);
            }


            View img = ((SceneViewHolder) holder).icon;
            // Unwinds the icon's rotation the short way. Rotation 200 gives -200, which is below
            // -181, so adding 360 makes it +160 and the icon ends at 360, which looks like 0.
            float rot = 0.0f - img.getRotation();
            if (rot > 181) {
                rot -= 360;
            } else if (rot < -181) {
                rot += 360;
            }
            img.animate().rotationBy(rot).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

            if (itemClickListener != null) {
                // The handler keeps the bound position and uses it to index the activity's
                // sceneValues, so that list must follow the same order as items.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests a rebind of all rows. It runs on a later layout pass, after the
                        // new scene has been saved below.
                        notifyDataSetChanged();
                        CameraMainActivity.SceneClickListener listener = (CameraMainActivity.SceneClickListener) itemClickListener;
                        String scene = listener.activity.sceneValues.get(position);
                        listener.editor.putString("preference_scene", scene);
                        listener.editor.apply();
                        MobclickAgent.onEvent(listener.activity, "pro_click_scn_para", scene);
                        // The same display text goes to both the scene value label and the general
                        // setting label.
                        String settingName = AppUtils.toDisplayText(scene);
                        listener.activity.sceneValueText.setText(settingName);
                        listener.activity.settingValueText.setText(settingName);
                        // The SceneSettingTask is an inner class created on the activity instance.
                        // The preview refresh is requested right after the task is handed over.
                        listener.activity.applyCameraSetting(listener.activity.new SceneSettingTask());
                        listener.activity.refreshPreview();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
        return new SceneViewHolder(view);
    }

    /**
     * Handlers are attached at bind time. Without a listener, rows get no click handler.
     */
    public void setOnItemClickListener(SceneItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Caches the iv_scene image, the only view binding touches.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public SceneViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_scene);
        }
    }

    /**
     * Empty marker type. The click handler needs the instance to be
     * CameraMainActivity.SceneClickListener, which supplies the activity and editor fields.
     */
    public interface SceneItemClickListener {
    }
}
