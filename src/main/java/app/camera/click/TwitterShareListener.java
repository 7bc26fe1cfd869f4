/*
 * On a tap, logs a share event tagged with the target and then passes the target app's package
 * name to CameraShowVideoActivity.shareToApp.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.umeng.analytics.MobclickAgent;

public class TwitterShareListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;

    public TwitterShareListener(CameraShowVideoActivity media) {
        this.activity = media;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "savepage_click_share_para", "twitter");
        CameraShowVideoActivity.shareToApp(this.activity, "com.twitter.android");
    }
}
