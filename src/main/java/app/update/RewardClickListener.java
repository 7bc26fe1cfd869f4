/*
 * Handles a click on a dialog control. When c(activity, "reward", true) on d_2 returns non-null,
 * it builds a b_2 listener and passes it to i on the head of list "reward_1", or failing that
 * "reward_2", if that entry's b() is true. Otherwise it calls i(activity, "reward_1") and shows a
 * long toast with premium_no_reward_video. The listener's d dismisses the dialog and sets
 * "watch_ad_success" to true, and its b calls i with the ad's d field.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.bramerel.app.R;
import app.toast.ToastUtil;

import java.util.List;

import app.camera.click.AppUtils;

public class RewardClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RewardClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        c.h.a.d_2 mgr = c.h.a.d_2.e(activity);
        if (mgr.c(activity, "reward", true) != null) {
            Activity activity = this.activity;
            c.h.a.b_2 adListener = new c.h.a.b_2() {
                @Override
                public void c(c.h.a.a_2 ad) {
                }

                @Override
                public void d(c.h.a.a_2 ad) {
                    dialog.dismiss();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("watch_ad_success", true).apply();
                }

                @Override
                public void b(c.h.a.a_2 ad) {
                    c.h.a.d_2.e(RewardClickListener.this.activity.getApplicationContext()).i(activity, ad.d);
                }

                @Override
                public void a(c.h.a.a_2 ad) {
                }
            };
            // An empty d on the manager ends the click with no call and no toast.
            if (mgr.d.size() <= 0) {
                return;
            }

            // Only index 0 of each list is checked, and the return keeps "reward_2" from being
            // used once "reward_1" was.
            List list1 = mgr.b.get("reward_1");
            if (AppUtils.hasItems(list1)) {
                c.h.a.a_2 ad = (c.h.a.a_2) list1.get(0);
                if (ad.b()) {
                    ad.i(activity, adListener);
                    return;
                }
            }
            List list2 = mgr.b.get("reward_2");
            if (AppUtils.hasItems(list2)) {
                c.h.a.a_2 ad = (c.h.a.a_2) list2.get(0);
                if (ad.b()) {
                    ad.i(activity, adListener);
                }
            }
        } else {
            c.h.a.d_2.e(activity.getApplicationContext()).i(activity, "reward_1");
            ToastUtil.makeText(activity, R.string.premium_no_reward_video, Toast.LENGTH_LONG).show();
        }
    }
}
