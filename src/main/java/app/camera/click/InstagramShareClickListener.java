/*
 * Logs a share event with the "instagram" parameter, then passes the picture activity and the
 * Instagram package name to its shareToApp helper.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;
import com.umeng.analytics.MobclickAgent;

public class InstagramShareClickListener implements View.OnClickListener
{
    public final CameraShowPictureActivity activity;

    public InstagramShareClickListener(CameraShowPictureActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "instagram");
        CameraShowPictureActivity.shareToApp(activity, "com.instagram.android");
    }
}
