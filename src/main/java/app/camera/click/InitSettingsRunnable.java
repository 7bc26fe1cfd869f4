/*
 * Prepares the camera settings panel and controls. It hides the beauty, filter, sticker and
 * compare buttons and disables the flash button when GL rendering is ready. It shows the saved
 * scene, white balance, color, ISO and focus values from default shared preferences, and fills the
 * ISO, scene, white balance, color and focus lists from the camera controller's supported values.
 * Each list is filled only while empty, so running again does not duplicate entries. Missing ISO,
 * scene, white balance or color values hide the matching bar. It ends by setting beauty level 0,
 * marking flash ready and refreshing stickers when any exist.
 */
package app.camera.click;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import java.util.Iterator;
import java.util.List;

/**
 * Runnable that initializes camera settings UI (flash, ISO, scene, white balance, color, focus, beauty).
 */
public class InitSettingsRunnable implements Runnable {
    public final CameraMainActivity activity;

    public InitSettingsRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        CameraMainActivity.prepareSettingsPanel(activity);

        // Initialize camera state
        activity.cameraState.initialize();

        // Hide beauty/filter/sticker buttons initially
        activity.compareButton.setVisibility(View.INVISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.GONE);
        activity.stickerButton.setVisibility(View.INVISIBLE);

        // Handle flash for GL rendering mode
        if (activity.glRender != null && activity.glRender.ready) {
            // A selected LED button triggers resetFlashSeekBar before the button is made
            // unclickable and given the ic_flash_useless icon and a fixed color filter.
            if (activity.ledButton.isSelected()) {
                activity.resetFlashSeekBar();
            }
            activity.ledButton.setClickable(false);
            activity.ledButton.setImageResource(R.drawable.ic_flash_useless);
            activity.ledButton.setColorFilter(-6447715);
        }

        // Load saved scene/white-balance/color/iso/focus from SharedPreferences
        String savedScene = prefs.getString("preference_scene", "auto");
        String savedWhiteBalance = prefs.getString("preference_white_balance", "auto");
        String savedColor = prefs.getString("preference_color", "none");
        String savedIso = prefs.getString("preference_iso", "auto");
        String savedFocusMode = prefs.getString("preference_focus_mode", "focus_mode_auto");

        // Display current settings in UI labels
        activity.proSceneValue.setText(AppUtils.toDisplayText(savedScene));
        activity.proWbValue.setText(AppUtils.toDisplayText(savedWhiteBalance));
        // A saved color of "none" is shown as "standard"; only the label text changes, not the
        // stored preference.
        if (savedColor.equals("none")) {
            savedColor = "standard";
        }
        activity.colorLabel.setText(AppUtils.toDisplayText(savedColor));
        activity.proIsoValue.setText(AppUtils.toDisplayText(savedIso));
        activity.proZoomValue.setText("0");
        // Drops the 11-character "focus_mode_" prefix before display, so the default
        // "focus_mode_auto" becomes "auto"; a stored value shorter than 11 characters would throw
        // StringIndexOutOfBoundsException.
        activity.proFocusValue.setText(AppUtils.toDisplayText(savedFocusMode.substring(11, savedFocusMode.length())));

        // Populate ISO list from camera controller
        try {
            if (activity.cameraController != null) {
                List<String> isoValues = activity.cameraController.isoValues;
                if (isoValues != null) {
                    // Copying only into an empty isoList keeps repeated runs from adding
                    // duplicates; unlike the lists below, ISO values are copied without any
                    // filter.
                    if (activity.isoList.size() == 0) {
                        Iterator<String> iter = isoValues.iterator();
                        while (iter.hasNext()) {
                            String iso = iter.next();
                            activity.isoList.add(iso);
                        }
                        activity.isoAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.proIsoBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while reading or copying ISO values hides the ISO bar, and the
            // remaining setup still runs.
            activity.proIsoBar.setVisibility(View.GONE);
        }

        // Populate scene list from camera controller
        if (activity.cameraController.sceneModes != null) {
            if (activity.sceneValues.size() == 0) {
                for (String scene : activity.cameraController.sceneModes) {
                    // Only modes for which the scene adapter has an icon entry are listed, so a
                    // supported mode without one is left out; the white balance, color and focus
                    // lists use the same filter on their adapters' maps.
                    if (activity.sceneAdapter.iconResourceMap.containsKey(scene)) {
                        activity.sceneValues.add(scene);
                    }
                }
                activity.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            activity.proSceneBar.setVisibility(View.GONE);
        }

        // Populate white balance list from camera controller
        if (activity.cameraController.whiteBalanceModes != null) {
            if (activity.whiteBalanceValues.size() == 0) {
                for (String wb : activity.cameraController.whiteBalanceModes) {
                    if (activity.whiteBalanceAdapter.iconResourceMap.containsKey(wb)) {
                        activity.whiteBalanceValues.add(wb);
                    }
                }
                activity.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            activity.proWbBar.setVisibility(View.GONE);
        }

        // Populate color list from camera controller
        if (activity.cameraController.colorModes != null) {
            if (activity.colorList.size() == 0) {
                for (String color : activity.cameraController.colorModes) {
                    if (activity.colorAdapter.itemMap.containsKey(color)) {
                        activity.colorList.add(color);
                    }
                }
                activity.colorAdapter.notifyDataSetChanged();
            }
        } else {
            // Without color modes, proColorBar is hidden.
            activity.proColorBar.setVisibility(View.GONE);
        }

        // Configure exposure seek bar / GL mode
        if (activity.glRender != null) {
            // proFocusBar is shown only when GL rendering is not ready.
            if (activity.glRender.ready) {
                activity.proFocusBar.setVisibility(View.GONE);
            } else {
                activity.proFocusBar.setVisibility(View.VISIBLE);
            }
        }
        CameraMainActivity.configureExposureSeekBar(activity);

        // Populate focus mode list from camera controller
        if (activity.cameraController.focusModes != null) {
            // With no focus modes the focus list stays empty, but unlike the other lists its bar
            // is not hidden here; its visibility depends only on glRender above.
            if (activity.focusList.size() == 0) {
                for (String fm : activity.cameraController.focusModes) {
                    if (activity.focusAdapter.itemMap.containsKey(fm)) {
                        activity.focusList.add(fm);
                    }
                }
                activity.focusAdapter.notifyDataSetChanged();
            }
        }

        // Set beauty level to 0
        activity.setBeautyLevel(0);

        // Mark flash as ready
        activity.isFlashReady = true;

        // Refresh sticker view if stickers are available
        if (activity.hasStickers()) {
            activity.stickerView.refresh();
        }
    }
}
