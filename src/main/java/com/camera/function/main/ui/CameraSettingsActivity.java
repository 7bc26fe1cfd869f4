package com.camera.function.main.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.click.FolderChooserFragment;
import app.camera.click.SettingsBackClickListener;

import com.camera.one.hw.camera.R;

/**
 * The camera settings screen. Its pages are framework fragments on one back stack: the settings
 * list is the first entry, the folder chooser is pushed over it. Back (button or key) pops a page
 * or closes the screen (SettingsBackClickListener).
 */
public class CameraSettingsActivity extends AppCompatActivity {

    public TextView titleView;
    public boolean isCameraFacingFront;
    public boolean isCollageMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isCameraFacingFront = getIntent().getBooleanExtra("isCameraFacingFront", false);
        isCollageMode = getIntent().getBooleanExtra("isCollageMode", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings);
        titleView = (TextView) findViewById(R.id.settings_title);
        titleView.setText(getFragmentManager().getBackStackEntryCount() > 1 ? R.string.save_folder : R.string.camera_settings);
        findViewById(R.id.settings_back).setOnClickListener(new SettingsBackClickListener(this));
        if (savedInstanceState == null) {
            openPage(new SettingsFragment(), R.string.camera_settings);
        }
    }

    public void openPage(Fragment page, int titleRes) {
        titleView.setText(titleRes);
        getFragmentManager().beginTransaction().replace(R.id.settings_container, page).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.settings_back).performClick();
    }

    /**
     * The settings list: the preferences the camera reads. The picture size shown is the one of the
     * camera in use; collage pictures are stitched from preview frames, so it is hidden there.
     */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.camera_settings);
            CameraSettingsActivity activity = (CameraSettingsActivity) getActivity();
            getPreferenceScreen().removePreference(findPreference(activity.isCameraFacingFront ? "rear_camera_resolution" : "front_camera_resolution"));
            if (activity.isCollageMode) {
                getPreferenceScreen().removePreference(findPreference(activity.isCameraFacingFront ? "front_camera_resolution" : "rear_camera_resolution"));
            }
            findPreference("preference_save_folder").setOnPreferenceClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            findPreference("preference_save_folder").setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("preference_save_folder", getString(R.string.save_folder_default)));
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((CameraSettingsActivity) getActivity()).openPage(new FolderChooserFragment(), R.string.save_folder);
            return true;
        }
    }
}
