/*
 * One adapter class serves three pickers, which differ only in preferenceKey. Every bind reads the
 * stored value from the default shared preferences, so the accent colour marks whatever was saved
 * last. A tap saves the value, updates the label, hands the camera change to the activity and
 * rebinds all rows.
 */
package com.camera.function.main.ui;

import android.graphics.Color;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.click.AppUtils;

import com.camera.one.hw.camera.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pro picker of the camera screen for ISO ("preference_iso"), colour effect ("preference_color")
 * or focus mode ("preference_focus_mode"): the camera's values in items, the stored one in the
 * accent colour; a tap stores the value, shows it on the bar label and sets it on the camera.
 * itemMap holds the values the picker knows (InitSettingsRunnable keeps only those), with their labels.
 */
public class ProOptionAdapter extends RecyclerView.Adapter<ProOptionAdapter.Holder> {
    public final CameraMainActivity activity;
    public final List<String> items;
    public final String preferenceKey;
    public final TextView label;
    /**
     * An insertion-ordered map from a raw camera value to its display label.
     */
    public final Map<String, String> itemMap = new LinkedHashMap<>();

    public ProOptionAdapter(CameraMainActivity activity, List<String> items, String preferenceKey, TextView label, String... known) {
        this.activity = activity;
        this.items = items;
        this.preferenceKey = preferenceKey;
        this.label = label;
        // Keys that start with "focus_mode_" lose that 11-character prefix before formatting; for
        // example, "focus_mode_auto" is labelled from "auto".
        for (String key : known) {
            itemMap.put(key, AppUtils.toDisplayText(key.startsWith("focus_mode_") ? key.substring(11) : key));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        // These padding values are in pixels.
        text.setPadding(24, 16, 24, 16);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String value = items.get(position);
        // This is null when nothing has been stored yet, and then no row is highlighted.
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString(preferenceKey, null);
        // A value the picker was not given still gets a label, formatted straight from the raw
        // value.
        holder.text.setText(itemMap.containsKey(value) ? itemMap.get(value) : AppUtils.toDisplayText(value));
        holder.text.setTextColor(value.equals(stored) ? activity.getResources().getColor(R.color.hw_accent_color) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the rebind below already sees the new value.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(preferenceKey, value).apply();
                label.setText(holder.text.getText());
                // The Runnable is passed to the activity's applyCameraSetting rather than run
                // here.
                activity.applyCameraSetting(new Runnable() {
                    @Override
                    public void run() {
                        // Focus modes go through the controller by key; ISO and colour effect
                        // write camera parameters directly.
                        if (preferenceKey.equals("preference_focus_mode")) {
                            activity.cameraController.controller.setFocusModeByKey(value);
                            return;
                        }
                        Camera camera = activity.cameraController.controller.camera;
                        // With no open camera, only the stored value and the label change.
                        if (camera == null) {
                            return;
                        }
                        Camera.Parameters p = camera.getParameters();
                        if (preferenceKey.equals("preference_iso")) {
                            // Camera.Parameters has no typed ISO setter, so ISO is written as the
                            // raw "iso" parameter string.
                            p.set("iso", value);
                        } else {
                            p.setColorEffect(value);
                        }
                        camera.setParameters(p);
                    }
                });
                // Rebinding every row moves the accent colour from the old stored value to the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
