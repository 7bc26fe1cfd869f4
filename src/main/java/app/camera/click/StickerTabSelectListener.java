/*
 * Rebuilds the effect and sticker panels when a sticker tab is chosen. Tab 0 lists the effects
 * already on disk through downloadEffectAdapter. Tabs 1 and 2 put one of the two online adapters
 * on the shared onlineEffectList. Any later tab loads a sticker folder into stickerAdapter. All of
 * these paths share the activity's lists.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.flyu.effect.EffectDirectory;

import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.StickerAdapter;
import com.camera.function.main.ui.StickerTabAdapter;

import java.io.File;

public class StickerTabSelectListener implements StickerTabAdapter.ItemClickListener {
    public final CameraMainActivity activity;

    public StickerTabSelectListener(CameraMainActivity cameraMainActivity) {
        this.activity = cameraMainActivity;
    }

    public void onTabSelected(View view, int position, String currentFolderPath) {
        // stickerPaths is cleared for every tab, even for tabs 0 to 2, which do not refill it
        // here.
        this.activity.stickerPaths.clear();

        int j;
        if (position == 0) {
            // The list is rebuilt from scratch. A "delete" entry sits at index 0, followed by each
            // entry of the effect directory in the order listFiles returns, and File does not
            // guarantee that order.
            this.activity.effectFiles.clear();
            this.activity.effectFiles.add("delete");

            File fileList = new File(EffectDirectory.getPath());
            if (fileList.exists() && fileList.isDirectory()) {
                File[] file = fileList.listFiles();
                if (file.length > 0) {
                    for (int i = 0; i < file.length; i++) {
                        this.activity.effectFiles.add(file[i].getName());
                    }
                }
            }

            // pad the grid with placeholder entries
            if (this.activity.effectFiles.size() < 20) {
                // Example: 5 files give 6 entries, so 14 "null" entries bring the list to 20; with
                // 20 or more entries nothing is added.
                j = 20 - this.activity.effectFiles.size();

                for (int i = 0; i < j; i++) {
                    this.activity.effectFiles.add("null");
                }
            }

            DownloadEffectAdapter downloadEffectAdapter = this.activity.downloadEffectAdapter;
            downloadEffectAdapter.items = this.activity.effectFiles;
            downloadEffectAdapter.notifyDataSetChanged();
            this.activity.effectScrollView.setVisibility(View.VISIBLE);
            this.activity.effectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterRecycler.setVisibility(View.INVISIBLE);
            this.activity.stickerList.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.downloadEffectAdapter);
            // With a delete pending, the first entry whose name contains the applied effect's name
            // as a substring becomes selectedPosition. Returning there skips the
            // stickerAdapter.refresh() at the end.
            if (this.activity.deleteRequested) {
                try {
                    for (int i = 0; i < this.activity.effectFiles.size(); ++i) {
                        if ((null != this.activity.appliedEffectItem) && (this.activity.effectFiles.get(i).contains(this.activity.appliedEffectItem.name))) {
                            DownloadEffectAdapter selectedAdapter = this.activity.downloadEffectAdapter;
                            selectedAdapter.selectedPosition = i;
                            selectedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (position == 1) {
            // Tabs 1 and 2 differ only in which online adapter they set on onlineEffectList.
            this.activity.effectScrollView.setVisibility(View.VISIBLE);
            this.activity.effectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterRecycler.setVisibility(View.INVISIBLE);
            this.activity.stickerList.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.onlineEffectAdapter);
        } else if (position == 2) {
            this.activity.effectScrollView.setVisibility(View.VISIBLE);
            this.activity.effectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterRecycler.setVisibility(View.INVISIBLE);
            this.activity.stickerList.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.onlineFrameEffectAdapter);
        } else {
            this.activity.stickerList.setVisibility(View.VISIBLE);
            this.activity.effectScrollView.setVisibility(View.INVISIBLE);
            this.activity.effectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.INVISIBLE);
            // outputFile is replaced with the tab's folder path, and loadFolder runs only when
            // that path is an existing directory.
            this.activity.outputFile = new File(currentFolderPath);
            if (this.activity.outputFile != null && this.activity.outputFile.exists()
                    && this.activity.outputFile.isDirectory()) {
                this.activity.loadFolder(this.activity.outputFile.getAbsolutePath());
            }

            // items is the same stickerPaths list that was cleared at the top, so the adapter
            // shows whatever loadFolder put into it. editable is reset to false on each selection.
            StickerAdapter stickerAdapter = this.activity.stickerAdapter;
            stickerAdapter.editable = false;
            stickerAdapter.items = this.activity.stickerPaths;
            stickerAdapter.notifyDataSetChanged();
        }

        this.activity.stickerAdapter.refresh();
    }
}
