/*
 * Handles a tap on a font in the font list. A font already on the device is selected at once and
 * reported to the font listener. Otherwise, when a network is available, the font file is
 * downloaded into the app's files directory, the row's spinner and download icon follow the
 * download, and the font is selected on success; without a network a short toast is shown.
 */
package editimage.listeners;

import android.view.View;

import app.toast.ToastUtil;
import app.update.ImageUtils;
import app.camera.click.AppUtils;
import app.image.editor.Strings;
import app.image.editor.editimage.text.font.FontConfig;
import app.image.editor.editimage.text.font.LoadingStateListener;

import com.brinelin.imageeditlibrary.editimage.adapter.FontListAdapter;

public class FontClickListener implements android.view.View.OnClickListener {

    public final FontListAdapter adapter;
    public final int index;
    public final FontListAdapter.FontViewHolder holder;

    public FontClickListener(FontListAdapter adapter, int index, FontListAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
    }

    @Override
    public void onClick(android.view.View view) {
        // The application context serves the download check, the network check and the download
        // itself, while the toast below uses adapter.context directly.
        android.content.Context applicationContext = adapter.context.getApplicationContext();
        if (FontConfig.isFontDownloaded(applicationContext, index)) {
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
            if (adapter.fontListener != null) {
                adapter.fontListener.onFontSelected(index, adapter.fonts[index]);
            }
        } else {
            // font not on the device yet: download it when a network is available
            if (ImageUtils.isNetworkAvailable(applicationContext)) {
                // The target folder is the files directory path joined to fontDir with no
                // separator added here; index must be valid for both fontUrls and fontFileNames.
                AppUtils.downloadFile(applicationContext, FontConfig.fontUrls[index], applicationContext.getFilesDir() + FontConfig.fontDir, FontConfig.fontFileNames[index], FontConfig.fontFileNames[index], new LoadingStateListener() {
                    @Override
                    public void onStart() {
                        // The spinner runs on the holder captured at click time; its download icon
                        // is changed only while that holder still shows index.
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.loadingView.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.loadingView.stop();
                        if (holder.getAdapterPosition() == index) {
                            holder.downloadIcon.setVisibility(View.GONE);
                        }
                        // A fresh download is reported through onFontDownloaded rather than
                        // onFontSelected.
                        adapter.selectedPosition = index;
                        adapter.notifyDataSetChanged();
                        if (adapter.fontListener != null) {
                            adapter.fontListener.onFontDownloaded(index);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // The spinner stops on failure as it does on success; because the font is
                        // still absent, a later tap starts the download again.
                        holder.loadingView.setVisibility(View.GONE);
                        holder.loadingView.stop();
                        if (holder.getAdapterPosition() == index) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }, adapter.downloadTag);
            } else {
                // Any exception from building or showing the toast is swallowed, so the tap then
                // has no visible effect.
                try {
                    ToastUtil.makeText(adapter.context, Strings.no_network_tip, android.widget.Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // no-op
                }
            }
        }
    }
}
