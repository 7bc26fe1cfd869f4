/*
 * Logs an analytics event, then shares the picture at imagePath through the system chooser. The
 * URI for the stream is chosen by API level. Only a Resources.NotFoundException is caught here.
 */
package app.camera.click;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import app.media.MediaSaver;

public class ShareImageListener implements View.OnClickListener {
    public final CameraShowPictureActivity activity;

    public ShareImageListener(CameraShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "review_click_share");
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            File file = new File(this.activity.imagePath);
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", MediaSaver.getFileUri(this.activity, file.getAbsolutePath()));
                } else {
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
            }
            // The image_share string serves as both the subject and the chooser title.
            intent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.image_share));
            intent.putExtra("android.intent.extra.TEXT", "");
            intent.setFlags(268435456);
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
        } catch (Resources.NotFoundException unused) {
        }
    }
}
