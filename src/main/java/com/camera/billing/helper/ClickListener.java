/*
 * Click handler that starts PrimeDetailActivity from the held PrimeActivity, passing the extra
 * is_prime_detail set to "prime".
 */
package com.camera.billing.helper;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.billing.PrimeDetailActivity;
import com.camera.one.hw.camera.R;

/**
 * The prime screen's detail link: opens the prime detail page.
 */
public class ClickListener implements View.OnClickListener {
    public final PrimeActivity activity;

    public ClickListener(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PrimeDetailActivity.class);
        intent.putExtra("is_prime_detail", "prime");
        activity.startActivity(intent);
        // Called right after startActivity, this makes the opening use activity_in; 0 gives the
        // old screen no exit animation.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
