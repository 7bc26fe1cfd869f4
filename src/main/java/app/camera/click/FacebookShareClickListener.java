package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;
import com.umeng.analytics.MobclickAgent;

/** 脸书分享按钮 */
public class FacebookShareClickListener implements View.OnClickListener {
    private final CameraShowPictureActivity activity;

    public FacebookShareClickListener(CameraShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs the share event with "facebook" as its parameter, then passes "com.facebook.katana"
        // as the target package to shareToApp.
        MobclickAgent.onEvent(this.activity, "savepage_click_share_para", "facebook");
        CameraShowPictureActivity.shareToApp(
                this.activity, "com.facebook.katana");
    }
}
