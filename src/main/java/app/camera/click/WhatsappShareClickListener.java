/*
 * Logs a share event with the "whatsapp" parameter, then passes the picture activity and the
 * WhatsApp package name to its shareToApp helper.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowPictureActivity;
import com.umeng.analytics.MobclickAgent;

public class WhatsappShareClickListener implements View.OnClickListener
{
    public final CameraShowPictureActivity activity;

    public WhatsappShareClickListener(CameraShowPictureActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "whatsapp");
        CameraShowPictureActivity.shareToApp(activity, "com.whatsapp");
    }
}
