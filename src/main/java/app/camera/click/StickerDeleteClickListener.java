/*
 * Confirms and performs the deletion of one downloaded sticker in the manage list. A click builds
 * a delete dialog from dialog_delete. The dialog's Delete button removes the sticker's path under
 * EffectDirectory, drops the entry at position from the adapter and refreshes it. It then sends
 * local broadcasts so listeners can update their sticker state.
 */
package app.camera.click;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.FileUtils;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.function.main.ui.ManageStickerAdapter;
import com.camera.one.hw.camera.R;

import java.io.File;

public class StickerDeleteClickListener implements View.OnClickListener {
    public final ManageStickerAdapter adapter;
    /**
     * Index into adapter.stickers, fixed when the listener is created for a row.
     */
    public final int position;

    public StickerDeleteClickListener(ManageStickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        View view = View.inflate(adapter.context, R.layout.dialog_delete, null);
        TextView delete_msg = view.findViewById(R.id.delete_msg);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView delete = view.findViewById(R.id.delete);
        cancel.setTextColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        delete.setTextColor(adapter.context.getResources().getColor(R.color.hw_accent_color));
        delete_msg.setText("Delete the selected sticker?");
        final Dialog dialog = new Dialog(adapter.context);
        app.common.AppUtil.initDialog(dialog, view, android.R.color.transparent);
        // The system title divider is looked up by name and made transparent only if the dialog
        // has one.
        View dividerId = dialog.findViewById(adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerId != null) {
            dividerId.setBackgroundColor(Color.TRANSPARENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty list skips the delete and leaves the dialog open.
                    if (adapter.stickers.size() > 0) {
                        FileUtils.delete(new File(EffectDirectory.getPath() + File.separator + adapter.stickers.get(position)));
                        adapter.stickers.remove(position);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        // update_download_stickers is sent only when the last sticker is removed;
                        // update_sticker_state is sent after every delete.
                        if (adapter.stickers.size() == 0) {
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("update_download_stickers"));
                        }
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("update_sticker_state"));
                    }
                } catch (Exception ignored) {
                    // Any failure only closes the dialog; no message is shown.
                    dialog.dismiss();
                }
            }
        });

        try {
            dialog.show();
            // Size and gravity are set after show(), on the window show() has just displayed.
            // Width is 330 dp converted to pixels and height wraps the content. The back key
            // cancels the dialog, but touches outside it do not.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(com.blankj.utilcode.util.ConvertUtils.dp2px(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }
}
