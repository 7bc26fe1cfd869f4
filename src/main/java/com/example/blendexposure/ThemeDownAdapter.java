/*
 * Shows a fixed set of six theme cards in a RecyclerView, records which themes exist on disk under
 * the app's external files directory, and downloads and unzips a missing theme when its card is
 * tapped. The constructor fills three parallel arrays indexed by adapter position: icons, names
 * and states, with each state found by checking for the theme's folder. Binding picks the badge
 * layout from the state. Tapping a missing theme opens a progress dialog and starts an OkGo file
 * request. Its callbacks either unzip the archive and mark the theme downloaded, or undo the
 * attempt through ThemeResetHelper.
 */
package com.example.blendexposure;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.MarqueeTextView;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.base.common.util.StringDecoder;
import app.toast.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.loading.RotateLoading;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class ThemeDownAdapter extends RecyclerView.Adapter {

    /**
     * Icons, names and states are parallel arrays indexed by adapter position, and this array's
     * length sets the item count.
     */
    private int[] themeIcons;
    /**
     * Holds one STATE_ constant per position. Downloads, deleteTheme and the reset helper rewrite
     * these entries after construction.
     */
    private int[] themeStates;
    /**
     * Assigned from outside this class; while it is null, taps on a downloaded theme do nothing.
     */
    ThemeRemoveListener removeListener;
    public static int STATE_NOT_DOWNLOADED = 0;
    public static int STATE_DOWNLOADED = 1;
    String[] themeNames;
    Context context;
    /**
     * Ends with a separator, so folder and zip names are appended directly, e.g.
     * ".../files/double_exposure/travel/".
     */
    final String downloadDir;

    /**
     * Receives the adapter position of the tapped card when that theme's folder is present on
     * disk.
     */
    public interface ThemeRemoveListener{
        void onRemove(int index);
    }

    public ThemeDownAdapter(Context context) {
        themeIcons = new int[]{
                R.drawable.theme_store_original,
                R.drawable.theme_store_fashion,
                R.drawable.theme_store_graphic,
                R.drawable.theme_store_neon_light,
                R.drawable.theme_store_travel,
                R.drawable.theme_store_vaporwave
        };

        themeNames = new String[]{
                "Original",
                "Fashion",
                "Graphic",
                "Neon Light",
                "Travel",
                "Vaporwave"
        };
        themeStates = new int[themeIcons.length];
        this.context = context;
        String path = this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        downloadDir =  path + "double_exposure" + File.separator;
        //No need to download Original pack
        themeStates[0] = STATE_DOWNLOADED;
        // Starts at 1 because index 0 was already marked downloaded above.
        for(int i = 1; i<themeIcons.length; i++){
            themeStates[i] = checkThemeState(i);
        }
    }
    /**
     * Maps the index to a folder name and reports downloaded only if that folder exists; its
     * contents are not inspected. For example, index 3 checks downloadDir + "neon_light/". An
     * index with no case leaves folderName empty, so the test becomes whether downloadDir itself
     * exists. Any exception reports not downloaded.
     */
    final int checkThemeState(int themeIdx){
        try {
            String folderName = "";
            switch (themeIdx){
                case 1:
                    folderName = "fashion" + File.separator;
                    break;
                case 2:
                    folderName = "graphic" + File.separator;
                    break;
                case 3:
                    folderName = "neon_light" + File.separator;
                    break;
                case 4:
                    folderName = "travel" + File.separator;
                    break;
                case 5:
                    folderName = "vaporwave" + File.separator;
                    break;
            }

            File inputStore = new File(downloadDir + folderName);
            if (!inputStore.exists()) {
                return STATE_NOT_DOWNLOADED;
            }
        } catch (Exception e){
            return STATE_NOT_DOWNLOADED;
        }
        return STATE_DOWNLOADED;
    }
    @Override
    public int getItemCount() {
        // Always six, one per entry in themeIcons.
        return themeIcons.length;
    }
    /**
     * Not-downloaded look: the free badge is shown, and the spinner is stopped and hidden. It is
     * also used to undo a failed or cancelled download.
     */
    private static void showFreeState(ThemeViewHolder holder){
        holder.freeBadge.setVisibility(View.VISIBLE);
        holder.downloadView.stop();
        holder.applyBadge.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
    }
    /**
     * Used for position 0 and for downloaded themes alike; the apply badge always gets the same
     * drawable.
     */
    static void showAppliedState(ThemeViewHolder holder){
        holder.freeBadge.setVisibility(View.GONE);
        holder.downloadView.stop();
        holder.downloadView.setVisibility(View.GONE);
        holder.applyBadge.setVisibility(View.VISIBLE);
        int themeNeedRestart = ThemeDownActivity.themeNeedRestart;
        holder.applyBadge.setImageResource(R.drawable.filter_store_apply);
    }
    /**
     * Marks the position not downloaded, deletes its folder recursively, then rebinds every card.
     * A position outside the state array throws before anything is deleted. A position with no
     * case, such as 0, leaves folderName empty, so the whole downloadDir and every theme in it is
     * deleted.
     */
    public final void deleteTheme(int pos){
        themeStates[pos] = STATE_NOT_DOWNLOADED;
        String folderName = "";
        switch (pos){
            case 1:
                folderName = "fashion" + File.separator;
                break;
            case 2:
                folderName = "graphic" + File.separator;
                break;
            case 3:
                folderName = "neon_light" + File.separator;
                break;
            case 4:
                folderName = "travel" + File.separator;
                break;
            case 5:
                folderName = "vaporwave" + File.separator;
                break;
        }
        FileUtils.delete(new File(downloadDir + folderName));
        // Rebinding all items makes every card's badges match the updated states.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_shop_group, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ThemeViewHolder instances.
        final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

        viewHolder.background.setImageResource(themeIcons[position]);
        viewHolder.title.setText(themeNames[position]);

        // Position 0 is always shown as applied, whatever its stored state.
        if(position == 0){
            showAppliedState(viewHolder);
        } else {
            if(themeStates[position] == STATE_DOWNLOADED){
                showAppliedState(viewHolder);
            } else {
                showFreeState(viewHolder);
            }
        }

        // The listener captures this bind's position. A later bind of the same holder replaces it.
        viewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the disk rather than themeStates, so a folder created or removed since
                // binding is seen. Position 0 always returns here, and it calls the remove
                // listener only if the disk check also passes.
                if(position == 0 || checkThemeState(position) == STATE_DOWNLOADED){
                    // Theme already available
                    if(removeListener != null && checkThemeState(position) == STATE_DOWNLOADED) {
                        removeListener.onRemove(position);
                    }
                    return;
                }
                // Theme not downloaded yet: start the download
                File fl = new File(downloadDir);
                // Creates downloadDir with its parents before FileCallback writes the zip into it.
                if (!fl.exists()) {
                    fl.mkdirs();
                }
                // The base address comes from StringDecoder, and the chosen zip name is appended
                // in the switch below.
                String URL = StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUd3kNG9c0X3XHrweVtlEOUKdlkUVIb5mBdvJ1f+Ct/rD");
                String themeName = "fashion.zip";
                switch (position) {
                    case 1:
                        themeName = "fashion.zip";
                        URL += themeName;
                        break;
                    case 2:
                        themeName = "graphic.zip";
                        URL += themeName;
                        break;
                    case 3:
                        themeName = "neon_light.zip";
                        URL += themeName;
                        break;
                    case 4:
                        themeName = "travel.zip";
                        URL += themeName;
                        break;
                    case 5:
                        themeName = "vaporwave.zip";
                        URL += themeName;
                        break;
                }

                // Dialog views are looked up here because the callbacks and the close button below
                // update them.
                View dialogLayout = View.inflate(context, R.layout.dialog_base_download, null);
                ImageView logo = dialogLayout.findViewById(R.id.logo);
                ImageView close = dialogLayout.findViewById(R.id.close);
                final MarqueeTextView content = dialogLayout.findViewById(R.id.content);
                final NumberProgressBar number_bar = dialogLayout.findViewById(R.id.number_bar);
                if (position == 1) {
                    logo.setImageResource(R.drawable.ic_fashion);
                } else if (position == 2) {
                    logo.setImageResource(R.drawable.ic_graphic);
                } else if (position == 3) {
                    logo.setImageResource(R.drawable.ic_neon_light);
                } else if (position == 4) {
                    logo.setImageResource(R.drawable.ic_travel);
                } else if (position == 5) {
                    logo.setImageResource(R.drawable.ic_vaporwave);
                }

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(dialogLayout);
                // A transparent window background lets the layout's own shape show.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Shared by every callback and the close button for this download; it also keeps
                // the toast so a later success reuses it.
                final ThemeResetHelper resetHelper = new ThemeResetHelper();

                // Tagging with the context lets cancelTag(context) stop every request with that
                // tag, including other downloads started from the same context.
                GetRequest request = (GetRequest)OkGo.get(URL).tag(context);
                // Saves the response as downloadDir + themeName, e.g.
                // ".../double_exposure/travel.zip".
                request.execute(new FileCallback(downloadDir, themeName) {
                    @Override
                    public final void onSuccess(Response<File> response) {
                        // Only a successful response is handled here; otherwise the dialog stays
                        // open.
                        if (response.isSuccessful()) {
                            try {
                                File themeFile = response.body();
                                // Extracts into downloadDir. checkThemeState finds the theme only
                                // if the archive creates the matching folder, such as travel/.
                                ZipUtils.unzipFile(themeFile.getAbsolutePath(), downloadDir);
                                // The zip is removed after extraction, so only the extracted
                                // folder remains.
                                if (themeFile != null && themeFile.exists()) {
                                    themeFile.delete();
                                }
                                if(resetHelper != null) {
                                    // State and view changes are posted to the main thread.
                                    ViewUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                themeStates[position] = STATE_DOWNLOADED;
                                                showAppliedState(viewHolder);
                                                // The first success creates the toast; later ones on
                                                // the same helper only change its text.
                                                if(resetHelper.toast == null){
                                                    resetHelper.toast = ToastUtil.makeText(context, themeNames[position] + context.getString(R.string.finished), Toast.LENGTH_SHORT);
                                                } else resetHelper.toast.setText(themeNames[position] + " finished !");
                                                resetHelper.toast.show();
                                            } catch (Exception e){

                                            }
                                        }
                                    });
                                }
                            }
                            catch (Exception e){
                                // A failure while unzipping or deleting the zip resets the card
                                // and deletes whatever folder was extracted.
                                if(resetHelper != null){
                                    resetHelper.reset(viewHolder, position);
                                }
                            }
                            try {
                                // Reached whether or not extraction succeeded, so the dialog
                                // closes on every successful response.
                                dialog.dismiss();
                            } catch (Exception e){

                            }
                        }
                    }

                    @Override
                    public final void onError(Response<File> response) {
                        super.onError(response);
                        // The dialog stays open with this message until the close button is
                        // tapped.
                        content.setText("The server is busy, please try later");
                        OkGo.getInstance().cancelTag(context);
                        // Deletes the partially written zip, if one was created, before resetting
                        // the card.
                        File fl = response.body();
                        if (fl != null && fl.exists()) {
                            fl.delete();
                        }
                        if(resetHelper != null){
                            resetHelper.reset(viewHolder, position);
                        }
                    }

                    @Override
                    public final void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Fraction of bytes received, turned into a percent: 1,500,000 of
                        // 6,000,000 bytes gives 0.25, which becomes 25.
                        float progressNum = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                        int percentNum = Math.round(progressNum * 100);
                        number_bar.setProgress(percentNum);
                        if (progress.currentSize == progress.totalSize) {
                            content.setText("Downloaded");
                        } else {
                            content.setText("Downloading");
                        }
                    }
                });

                // Closing ends the dialog, cancels requests with this context's tag, and resets
                // the card, which also deletes the theme folder.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        }catch (Exception e) {

                        }
                        OkGo.getInstance().cancelTag(context);
                        resetHelper.reset(viewHolder, position);
                    }
                });
                // Window attributes are applied after show: width 330dp converted to pixels,
                // height wraps content, centered vertically.
                try {
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    int dialogWidth = Math.round(ConvertUtils.dp2px(330));
                    layoutParams.width = dialogWidth;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    // With these flags, the dialog can be closed only by the close button or the
                    // success callback, not by back presses or outside touches.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e){

                }
                // Swaps the card into its downloading look, with only the spinner visible, while
                // the dialog runs.
                viewHolder.freeBadge.setVisibility(View.GONE);
                viewHolder.downloadView.setVisibility(View.VISIBLE);
                viewHolder.downloadView.start();
                viewHolder.applyBadge.setVisibility(View.GONE);
            }
        });

        viewHolder.applyBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same remove path as tapping a downloaded card's background.
                if(removeListener != null && checkThemeState(position) == STATE_DOWNLOADED) {
                    removeListener.onRemove(position);
                }
            }
        });
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. newBadge is looked up but
     * never changed by this adapter.
     */
    final class ThemeViewHolder extends RecyclerView.ViewHolder{
        public ImageView background;
        public TextView title;
        public RotateLoading downloadView;
        public ImageView freeBadge;
        public ImageView applyBadge;
        public ImageView newBadge;
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background_theme);
            title = itemView.findViewById(R.id.tv_filter_group_class_theme);
            downloadView = itemView.findViewById(R.id.download_theme);
            freeBadge = itemView.findViewById(R.id.free_theme);
            applyBadge = itemView.findViewById(R.id.apply_theme);
            newBadge = itemView.findViewById(R.id.filter_new_theme);
        }
    }

    /**
     * Undoes a failed or cancelled download. The card returns to its free look, then deleteTheme
     * clears the state, deletes the folder and rebinds every card.
     */
    final class ThemeResetHelper {
        ToastUtil toast;
        public final void reset(ThemeViewHolder viewHolder, int position){
            showFreeState(viewHolder);
            deleteTheme(position);
        }
    }
}
