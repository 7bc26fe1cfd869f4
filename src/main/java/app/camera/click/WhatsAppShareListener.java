package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.umeng.analytics.MobclickAgent;

public class WhatsAppShareListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;

    public WhatsAppShareListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Logs the share target as the event parameter, then passes that package name to
        // shareToApp.
        MobclickAgent.onEvent(this.activity, "savepage_click_share_para", "whatsapp");
        CameraShowVideoActivity.shareToApp(this.activity, "com.whatsapp");
    }
}
