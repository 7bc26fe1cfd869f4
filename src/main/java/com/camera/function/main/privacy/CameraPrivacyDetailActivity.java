/*
 * Shows the privacy page bundled in the app assets in a WebView, with a loading dialog while the
 * page loads. The WebViewClient shows the dialog on page start only while the cache mode is
 * LOAD_DEFAULT, and hides it on finish or error. On the first error it switches to
 * LOAD_CACHE_ELSE_NETWORK and reloads the failing URL. After that the mode no longer equals
 * LOAD_DEFAULT, so later starts show no dialog and later errors do not retry. Lifecycle hooks
 * report pause and resume to the analytics SDK and tear the WebView down on destroy.
 */
package com.camera.function.main.privacy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.update.ProgressDialogHelper;

import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

public class CameraPrivacyDetailActivity extends AppCompatActivity {
    public WebView webView;
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading(CameraPrivacyDetailActivity.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The cache-mode check doubles as a "not yet retried" marker, so a retry load does not
            // reopen the dialog.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showLoading(CameraPrivacyDetailActivity.this);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Retry from cache once when the network load fails
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            hideLoading(CameraPrivacyDetailActivity.this);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_privacy_detail);
            webView = (WebView) findViewById(R.id.webview);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/privacy.html");
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            // Any setup failure closes the screen rather than leaving it half built.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != webView) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
    }

    public static void hideLoading(CameraPrivacyDetailActivity activity) {
        ProgressDialogHelper.dismissProgressDialog();
    }

    public static void showLoading(CameraPrivacyDetailActivity activity) {
        try {
            ProgressDialogHelper.showProgressDialog(activity, "Loading...");
        } catch(Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the exit animation instead of the default transition; all
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
