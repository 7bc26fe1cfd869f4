/*
 * Starts the one-time in-app purchase through billingHelper. If isPrimeUser is already true, it
 * only shows the prime-user toast, and no analytics event is logged.
 */
package app.camera.click;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.ui.SplashPrimeActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.toast.ToastUtil;

public class PrimeUpgradeListener implements View.OnClickListener {
    public final SplashPrimeActivity activity;

    public PrimeUpgradeListener(SplashPrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isPrimeUser) {
            ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        MobclickAgent.onEvent(this.activity, "iab_click_upgrade");
        // The product id and the "inapp" type are passed unchanged to billingHelper.purchase.
        this.activity.billingHelper.purchase("hw_cam_prime_one_time_pay", "inapp");
    }
}
