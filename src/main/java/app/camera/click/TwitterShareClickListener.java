/*
 * Logs a share event with the "twitter" parameter, then passes the picture activity and the
 * Twitter package name to its shareToApp helper.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;
import com.umeng.analytics.MobclickAgent;

public class TwitterShareClickListener implements View.OnClickListener
{
    public final CameraShowPictureActivity activity;

    public TwitterShareClickListener(CameraShowPictureActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "twitter");
        CameraShowPictureActivity.shareToApp(activity, "com.twitter.android");
    }
}
