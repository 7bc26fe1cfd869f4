/*
 * Closes the prime upgrade screen after logging an analytics event. If the
 * is_need_to_show_prime_view preference is true, the main camera activity is started before
 * finishing and the flag is then cleared, so the next close simply finishes. Otherwise the screen
 * just finishes. Both paths use the activity_out exit animation.
 */
package app.camera.click;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.SplashPrimeActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

public class PrimeCloseListener implements View.OnClickListener {
    public final SplashPrimeActivity activity;

    public PrimeCloseListener(SplashPrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "iab_click_close");
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_need_to_show_prime_view", false)) {
            try {
                Intent intent = new Intent(this.activity, CameraMainActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                this.activity.overridePendingTransition(0, R.anim.activity_out);
            } catch (Exception unused) {
            }
            // The flag is cleared even if starting the activity threw, because the catch above
            // swallows that failure.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("is_need_to_show_prime_view", false).apply();
        } else {
            this.activity.finish();
            this.activity.overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
