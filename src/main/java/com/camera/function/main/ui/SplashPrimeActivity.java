/*
 * Offers the prime purchase and records it. onCreate reads the stored prime flags and starts a
 * BillingPresenter with this activity as its view, the purchase callback sets the flag, and
 * onDestroy releases the presenter.
 */
package com.camera.function.main.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.camera.click.PrimeCloseListener;
import app.camera.click.PrimeUpgradeListener;
import lib.billing.client.api.PurchaseRecord;
import lib.pay.ui.presenter.BillingPresenter;

import com.camera.one.hw.camera.R;

/**
 * The prime splash: offers the one-time prime upgrade; close goes on to the camera screen.
 */
public class SplashPrimeActivity extends AppCompatActivity implements BillingPresenter.BillingView {
    public boolean isPrimeUser;
    public BillingPresenter billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_prime);
        // The user counts as prime if either the one-time flag or the monthly flag is stored.
        isPrimeUser = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);
        billingHelper = new BillingPresenter(this, this);
        findViewById(R.id.prime_upgrade).setOnClickListener(new PrimeUpgradeListener(this));
        findViewById(R.id.prime_close).setOnClickListener(new PrimeCloseListener(this));
    }

    @Override
    public void onBillingDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(List<PurchaseRecord> purchaseList) {
        // A null list is ignored, and an empty one changes nothing.
        if (purchaseList == null) {
            return;
        }
        for (PurchaseRecord purchase : purchaseList) {
            // The match is a substring test on the SKU, and only the one-time purchase sets a
            // flag; the monthly flag is never written here.
            if (purchase.getSku().contains("hw_cam_prime_one_time_pay")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                isPrimeUser = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            // The field is cleared after release, so a second onDestroy skips the release.
            billingHelper.release();
            billingHelper = null;
        }
    }
}
