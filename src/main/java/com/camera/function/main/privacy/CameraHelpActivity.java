package com.camera.function.main.privacy;

import android.os.Bundle;

/**
 * The terms of service (switch_webview_select 206) or the privacy policy (205) as an asset page.
 */
public class CameraHelpActivity extends CameraPrivacyDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webView != null && getIntent().getIntExtra("switch_webview_select", 205) == 206) {
            webView.loadUrl("file:///android_asset/terms.html");
        }
    }
}
