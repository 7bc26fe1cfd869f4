/*
 * Handles a click on a share button by logging a "savepage_click_share_para" analytics event
 * tagged "facebook", then passing the package name com.facebook.katana to
 * CameraShowVideoActivity.shareToApp.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.umeng.analytics.MobclickAgent;

public class FacebookShareListener implements View.OnClickListener {

    public final CameraShowVideoActivity activity;

    public FacebookShareListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            MobclickAgent.onEvent(activity, "savepage_click_share_para", "facebook");
            CameraShowVideoActivity.shareToApp(activity, "com.facebook.katana");
    }
}
