/*
 * Gates the first launch behind a terms and privacy consent screen, then sends the user to either
 * the prime splash screen or the main camera screen. On a first run (the "IsFirstRunWelcome" flag
 * in "AppStartFirstActions" is still true), it shows linked terms text and waits for the start
 * button. That button initializes analytics and ads, picks the next screen and clears the flag. On
 * later runs it creates a BillingPresenter, whose onPurchasesUpdated callback rewrites the
 * "is_prime_month" and "is_remove_ad" preferences, and forwards at once using the stored flags. If
 * setup throws, the catch blocks repeat the same routing so the launch still moves on.
 */
package com.camera.function.main.privacy;

import base.core.util.system.process.ProcessUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import lib.billing.client.api.PurchaseRecord;
import lib.pay.ui.presenter.BillingPresenter;
import lib.ads.core.init.AdSdk;
import lib.remote.config.store.RemoteConfig;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.SplashPrimeActivity;
import com.camera.one.hw.camera.R;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class CameraPrivacyActivity extends AppCompatActivity implements BillingPresenter.BillingView {
    public TextView privacyText, startButton;
    /**
     * Built only on the first-run branch; onResume reattaches it to privacyText and onDestroy
     * clears it, so it stays null on later runs.
     */
    public SpannableStringBuilder serviceSpannable;
    public LinearLayout exitLayout;
    /**
     * Created only on the later-run branch of onCreate; onDestroy releases it and sets it to null.
     */
    public BillingPresenter presenter;

    /**
     * Left empty: losing the billing connection changes no stored flag and triggers no navigation.
     */
    @Override
    public void onBillingDisconnected() {

    }


    @Override
    public void onPurchasesUpdated(List<PurchaseRecord> purchaseList) {
        // A null list returns before either preference is written, so both flags keep their
        // previous values.
        if (purchaseList == null) {
            return;
        }
        // Recomputed on every call, so "is_prime_month" is written false whenever no monthly SKU
        // is in the list. "is_remove_ad" is only ever set to true here and is never cleared.
        // Example: a list holding only the one-time SKU stores is_remove_ad=true and
        // is_prime_month=false.
        boolean isM = false;
        for (int i = 0; i < purchaseList.size(); i++) {
            PurchaseRecord purchase = purchaseList.get(i);
            // Matching uses contains, so any SKU whose id includes this substring counts as the
            // monthly plan.
            if (purchase.getSku().contains("hw_cam_prime_monthly")) {
                isM = true;
            } else if (purchase.getSku().contains("hw_cam_prime_one_time_pay")) {
                PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).
                        edit().putBoolean("is_remove_ad", true).apply();
            }
        }
        PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).
            edit().putBoolean("is_prime_month", isM).apply();
    }


    /**
     * Writes to its own preferences file, not the default one that holds the purchase flags.
     * onCreate reads this same file and key with a default of true, so the consent screen keeps
     * showing until this stores false.
     */
    public  void setFirstRunWelcome( Context context,boolean value) {
        SharedPreferences settings = context.getSharedPreferences("AppStartFirstActions", 0);
        settings.edit().putBoolean("IsFirstRunWelcome", value).apply();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Removing the saved fragment state before super.onCreate means the framework has no
            // fragments to restore from an earlier instance.
            if (savedInstanceState != null) {
                savedInstanceState.remove("android:support:fragments");
            }
            super.onCreate(savedInstanceState);
            DisplayMetrics metric = getResources().getDisplayMetrics();
            float dw = metric.widthPixels * 1.0f;
            float dh = metric.heightPixels * 1.0f;
            // The alternate layout is chosen only for tall screens (height more than 1.9 times
            // width) whose system density is above 480 dpi. Example: 1440x2960 at 560 dpi gives a
            // ratio of about 2.06 and loads activity_privacy_s8. A 1080x1920 screen (ratio about
            // 1.78) gets the default layout at any density.
            if ((dh / dw) > 1.9) {
                float density = Resources.getSystem().getDisplayMetrics().densityDpi;
                if (density <= 480) {
                    setContentView(R.layout.activity_privacy);
                } else {
                    setContentView(R.layout.activity_privacy_s8);
                }
            } else {
                setContentView(R.layout.activity_privacy);
            }
            // The default of true means a fresh install, or one with cleared data, takes the
            // consent branch.
            if (getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true)) {
                privacyText = (TextView) findViewById(R.id.privacy_text);
                startButton = (TextView) findViewById(R.id.privacy_start);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Analytics init runs on its own thread, off the click handler. The ad
                            // SDK on the next line is initialized on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    UMConfigure.init(CameraPrivacyActivity.this, 1, null);
                                }
                            }).start();
                            AdSdk.init(getApplication());
                            // The remote config address is assigned only in the app's main
                            // process, and only when neither the ad-removal flag nor the monthly
                            // flag is stored.
                            if (ProcessUtils.isCurrentProcess(getPackageName())) {
                                try {
                                    if (!PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                                            && !PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).getBoolean("is_prime_month", false)) {
                                        RemoteConfig.configUrl = "https://config.example/cam/one_hw_camera_cfg_new.txt";
                                    }
                                } catch (Exception e) {
                                } catch (Error e) {}
                            }
                            try {
                                // Routing rule shared with the later-run branch and both
                                // fallbacks. With neither purchase flag set, the user goes to
                                // SplashPrimeActivity if "is_need_to_show_prime_view" is true,
                                // otherwise to the camera. With either flag set, the user goes
                                // straight to the camera.
                                if (!PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                                        && !PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).getBoolean("is_prime_month", false)) {
                                    if (PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).
                                            getBoolean("is_need_to_show_prime_view", false)) {
                                        Intent intent = new Intent(CameraPrivacyActivity.this, SplashPrimeActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.fast_faded_in, 0);
                                        // Runs after finish(). That call only schedules the close,
                                        // so the flag is still written and the next launch skips
                                        // the consent screen.
                                        setFirstRunWelcome(CameraPrivacyActivity.this, false);
                                    } else {
                                        Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.fast_faded_in, 0);
                                        setFirstRunWelcome(CameraPrivacyActivity.this, false);
                                    }
                                } else {
                                    Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.fast_faded_in, 0);
                                    setFirstRunWelcome(CameraPrivacyActivity.this, false);
                                }
                                // Written after whichever branch ran; if any step above throws,
                                // the catch skips this write.
                                PreferenceManager.getDefaultSharedPreferences(CameraPrivacyActivity.this).
                                        edit().putBoolean("ShowSplash", false).apply();
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Exiting here never calls setFirstRunWelcome, so the consent screen appears again
                // on the next launch.
                exitLayout = (LinearLayout) findViewById(R.id.exit_app);
                exitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                try {
                    // Both link phrases are found inside the full sentence with indexOf. Each
                    // phrase gets a click span, an accent-color span and an underline span over
                    // the same range. If a phrase is not in the sentence, indexOf returns -1,
                    // setSpan throws, and the catch returns with privacyText left without this
                    // text.
                    String str = getResources().getString(R.string.teams_service_text);
                    String str1 = getResources().getString(R.string.privacy_policy_text);
                    String allStr = getResources().getString(R.string.teams_service_detail);
                    serviceSpannable = new SpannableStringBuilder(allStr);
                    int indexOfStr = allStr.indexOf(str);
                    // Both links open CameraHelpActivity with the same title extra. They differ
                    // only in the "switch_webview_select" value: 206 for this phrase and 205 for
                    // the second one.
                    serviceSpannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(CameraPrivacyActivity.this, CameraHelpActivity.class);
                            in.putExtra("show_or_hide_title", 101);
                            in.putExtra("switch_webview_select", 206);
                            startActivity(in);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }, indexOfStr, indexOfStr + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    serviceSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hw_accent_color)), indexOfStr, indexOfStr + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    serviceSpannable.setSpan(new UnderlineSpan(), indexOfStr, indexOfStr + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int indexOfStr1 = allStr.indexOf(str1);
                    serviceSpannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(CameraPrivacyActivity.this, CameraHelpActivity.class);
                            in.putExtra("show_or_hide_title", 101);
                            in.putExtra("switch_webview_select", 205);
                            startActivity(in);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }, indexOfStr1, indexOfStr1 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    serviceSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hw_accent_color)), indexOfStr1, indexOfStr1 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    serviceSpannable.setSpan(new UnderlineSpan(), indexOfStr1, indexOfStr1 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the ClickableSpan ranges respond to taps;
                    // without it the phrases are only colored.
                    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                    privacyText.setText(serviceSpannable);
                } catch (Exception e) {
                }
            } else {
                // Keeping the presenter lets its purchase callback refresh the stored flags and
                // lets onDestroy release it. The routing below reads whatever flags are already
                // stored.
                presenter = new BillingPresenter(this, this);
                try {
                    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(this).
                                getBoolean("is_need_to_show_prime_view", false)) {
                            Intent intent = new Intent(CameraPrivacyActivity.this, SplashPrimeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e) {
                }
            }
            getWindow().
                    setBackgroundDrawable(null);
        } catch (Exception e) {
            // Fallback when setup throws an Exception: the same routing as the later-run branch,
            // so a failure in layout or text setup still moves the user on.
            try {
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).
                            getBoolean("is_need_to_show_prime_view", false)) {
                        Intent intent = new Intent(CameraPrivacyActivity.this, SplashPrimeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e1) {
            }
        } catch (Error e){
            // Same fallback when an Error is thrown instead of an Exception.
            try {
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).
                            getBoolean("is_need_to_show_prime_view", false)) {
                        Intent intent = new Intent(CameraPrivacyActivity.this, SplashPrimeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(CameraPrivacyActivity.this, CameraMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e1) {
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Clearing the spans drops the anonymous ClickableSpans, which hold references to this
            // activity.
            if (serviceSpannable != null) {
                serviceSpannable.clearSpans();
                serviceSpannable = null;
            }
            // Releases the billing presenter, which exists only if the later-run branch ran.
            if (presenter != null){
                presenter.release();
                presenter = null;
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // privacyText is set only on the first-run branch, so later runs skip this. On the
            // first run, this reattaches the link handling and text on each resume.
            if (privacyText != null) {
                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                privacyText.setText(serviceSpannable);
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }
}
