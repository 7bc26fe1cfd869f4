/*
 * Handles a click on a share button by logging a "savepage_click_share_para" analytics event
 * tagged "instagram", then passing the package name com.instagram.android to
 * CameraShowVideoActivity.shareToApp.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.umeng.analytics.MobclickAgent;

public class InstagramShareListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;

    public InstagramShareListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            MobclickAgent.onEvent(activity, "savepage_click_share_para", "instagram");
            CameraShowVideoActivity.shareToApp(activity, "com.instagram.android");
    }
}
