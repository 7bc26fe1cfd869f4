/*
 * Opens the sticker and effect panel when the toolbar's sticker button is clicked. After logging
 * an analytics event, it stops if AppCheckUtils reports the current app state as blocked.
 * Otherwise it hides the filter and beauty views, shows the online effect list with its default
 * adapter and tells the camera state a panel opened. It then reads the last selected sticker tab
 * from default shared preferences and shows that tab's content: downloaded effect files, online
 * effects, online frame effects or the heart sticker folder. Finally it sets the effect and filter
 * delete buttons from the deleteRequested and isFilterActive flags.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import app.camera.util.AppCheckUtils;
import app.core.AppState;
import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Click listener for the sticker button in the camera toolbar.
 */
public class StickerClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public StickerClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(activity, "main_click_sealsticker");

        // The first analytics event has already been sent, so blocked clicks are counted too.
        if (AppCheckUtils.isBlocked(AppState.current())) {
            return;
        }

        CameraMainActivity.refreshDisplayState(activity);
        activity.filterRecycler.setVisibility(View.INVISIBLE);
        activity.effectScrollView.setVisibility(View.VISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);

        // Show sticker panel
        MobclickAgent.onEvent(activity, "main_click_sticker");
        // The online effect adapter is bound here as the default; the tab block below may replace
        // it.
        activity.effectList.setVisibility(View.GONE);
        activity.onlineEffectList.setVisibility(View.VISIBLE);
        activity.onlineEffectList.setAdapter(activity.onlineEffectAdapter);
        activity.filterRecycler.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        activity.cameraState.onPanelOpened();
        activity.refreshPanelState();

        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.stickerTabList.setVisibility(View.VISIBLE);

        // Load sticker options based on selected tab; a matched selection skips the adapter refresh
        loadTab:
        {
            try {
                // The tab index defaults to 1 when nothing is saved; an index outside 0 to 3
                // leaves only the views set up before this block.
                int selectedTab = PreferenceManager
                        .getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 1);
                activity.stickerTabAdapter.selectedPosition = selectedTab;
                activity.stickerTabAdapter.notifyDataSetChanged();
                // stickerPaths is emptied on every open, before any tab is loaded.
                activity.stickerPaths.clear();

                if (selectedTab == 0) {
                    activity.effectFiles.clear();
                    activity.effectFiles.add("delete");

                    // Adds the name of each entry in the effect directory after the leading
                    // "delete" entry; if the path is missing or not a directory, only "delete"
                    // remains.
                    File offlineStickerDir = new File(EffectDirectory.getPath());
                    if (offlineStickerDir.exists() && offlineStickerDir.isDirectory()) {
                        File[] files = offlineStickerDir.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                activity.effectFiles.add(files[i].getName());
                            }
                        }
                    }

                    // Pads the list with "null" placeholders up to 20 entries; for example 5 files
                    // plus "delete" make 6 entries, so 14 placeholders are added, while 20 or more
                    // entries are left unchanged.
                    if (activity.effectFiles.size() < 20) {
                        int emptyCount = 20 - activity.effectFiles.size();
                        for (int i = 0; i < emptyCount; i++) {
                            activity.effectFiles.add("null");
                        }
                    }

                    // The adapter is given the same list object that effectFiles refers to.
                    activity.downloadEffectAdapter.items = activity.effectFiles;
                    activity.downloadEffectAdapter.notifyDataSetChanged();
                    activity.effectScrollView.setVisibility(View.VISIBLE);
                    activity.effectList.setVisibility(View.GONE);
                    activity.onlineEffectList.setVisibility(View.VISIBLE);
                    activity.filterRecycler.setVisibility(View.INVISIBLE);
                    activity.stickerList.setVisibility(View.INVISIBLE);
                    activity.stickerTabList.setVisibility(View.VISIBLE);
                    activity.onlineEffectList.setAdapter(activity.downloadEffectAdapter);

                    // With a delete pending, the first entry whose name contains the applied
                    // effect's name is selected, and the labeled break then leaves the block,
                    // skipping stickerAdapter.refresh(); errors in this search are ignored and
                    // fall through to the refresh.
                    if (activity.deleteRequested) {
                        try {
                            for (int i = 0; i < activity.effectFiles.size(); i++) {
                                boolean matched = activity.appliedEffectItem != null
                                        && activity.effectFiles.get(i).contains(activity.appliedEffectItem.name);
                                if (matched) {
                                    activity.downloadEffectAdapter.selectedPosition = i;
                                    activity.downloadEffectAdapter.notifyDataSetChanged();
                                    break loadTab;
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                } else if (selectedTab == 1) {
                    // Tabs 1 and 2 set the same views and differ only in the adapter bound to the
                    // online list.
                    activity.effectScrollView.setVisibility(View.VISIBLE);
                    activity.effectList.setVisibility(View.GONE);
                    activity.onlineEffectList.setVisibility(View.VISIBLE);
                    activity.filterRecycler.setVisibility(View.INVISIBLE);
                    activity.stickerList.setVisibility(View.INVISIBLE);
                    activity.stickerTabList.setVisibility(View.VISIBLE);
                    activity.onlineEffectList.setAdapter(activity.onlineEffectAdapter);
                } else if (selectedTab == 2) {
                    activity.effectScrollView.setVisibility(View.VISIBLE);
                    activity.effectList.setVisibility(View.GONE);
                    activity.onlineEffectList.setVisibility(View.VISIBLE);
                    activity.filterRecycler.setVisibility(View.INVISIBLE);
                    activity.stickerList.setVisibility(View.INVISIBLE);
                    activity.stickerTabList.setVisibility(View.VISIBLE);
                    activity.onlineEffectList.setAdapter(activity.onlineFrameEffectAdapter);
                } else if (selectedTab == 3) {
                    // Tab 3 hides the effect views and shows the sticker list; loadFolder is
                    // called with the heart subfolder's path only when that folder exists.
                    activity.stickerList.setVisibility(View.VISIBLE);
                    activity.effectScrollView.setVisibility(View.INVISIBLE);
                    activity.effectList.setVisibility(View.GONE);
                    activity.onlineEffectList.setVisibility(View.INVISIBLE);

                    activity.outputFile = new File(EffectDirectory.getPath()
                            + File.separator + "heart");
                    if (activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                        activity.loadFolder(activity.outputFile.getAbsolutePath());
                    }

                    activity.stickerAdapter.editable = false;
                    // The adapter shares stickerPaths, which was cleared above.
                    activity.stickerAdapter.items = activity.stickerPaths;
                    activity.stickerAdapter.notifyDataSetChanged();
                }

                // Runs for every tab except a matched selection in tab 0; any exception in this
                // block is swallowed, leaving the views as far as they were set.
                activity.stickerAdapter.refresh();
            } catch (Exception ex) {
                // ignore
            }
        }

        // Handle deleteRequested / isFilterActive UI state
        if (activity.deleteRequested) {
            // deleteRequested wins: it shows the effect delete button and hides the filter one;
            // otherwise an active filter only hides the filter delete button, and with neither
            // flag both buttons keep their visibility.
            activity.effectDeleteButton.setVisibility(View.VISIBLE);
            activity.filterDeleteButton.setVisibility(View.INVISIBLE);
        } else if (activity.isFilterActive) {
            activity.filterDeleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
