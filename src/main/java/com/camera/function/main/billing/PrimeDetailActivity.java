/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the "is_prime_detail" intent extra.
 * The value "prime" loads the prime detail page, and any other value or no extra loads the privacy
 * page. The WebViewClient shows a progress dialog while a page loads under the default cache mode
 * and dismisses it when loading finishes or fails. Back steps through the WebView history before
 * it closes the screen.
 */
package com.camera.function.main.billing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

public class PrimeDetailActivity extends AppCompatActivity {

    public WebView webView;
    public String pageType;

    /**
     * The dialog is shown only under LOAD_DEFAULT, so the cache-fallback reload started by
     * onReceivedError runs without a dialog.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        public void onPageFinished(WebView webView, String webURI) {
            dismissLoading();
        }

        public void onPageStarted(WebView webView, String uri, Bitmap favicon) {
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showLoading();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Retry the failed page once, preferring cached content
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Switching the mode makes the retry one-shot. A second error sees
                // LOAD_CACHE_ELSE_NETWORK and skips the reload.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            dismissLoading();
        }
    };

    private void dismissLoading() {
        ProgressDialogHelper.dismissProgressDialog();
    }

    private void showLoading() {
        // Any exception while showing the dialog is swallowed, so page loading goes on without it.
        try {
            ProgressDialogHelper.showProgressDialog(PrimeDetailActivity.this, "Loading...");
        }catch (Exception e)
        {}
    }


    public final void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVisibility(View.VISIBLE);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // TextUtils.equals accepts null, so a missing extra falls through to the privacy page.
        if(TextUtils.equals(pageType, "prime"))
        {
            webView.loadUrl("file:///android_asset/s10_prime_detail.html");
        }
        else
        {
            webView.loadUrl("file:///android_asset/x_privacy.html");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure anywhere in setup finishes the activity instead of letting the exception
        // escape onCreate.
        try {
            setContentView(R.layout.activity_prime_detail);
            pageType = getIntent().getStringExtra("is_prime_detail");
            setupWebView();
            getWindow().setBackgroundDrawable(null);
        }catch (Exception e) {finish();}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its parent and then destroyed, with any error ignored.
            // Nulling the field makes the null check skip this work on a later call.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);

                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }catch (Exception e)
        {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Walks back through the WebView history first. It finishes with the exit animation
            // only when no history is left, and either way the key is consumed.
            if(webView.canGoBack())
            {
                webView.goBack();
            }
            else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session and page tracking under the name "PrimeDetailActivity". This pairs
        // with the start calls in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeDetailActivity");
    }
}
