/*
 * Applies a random built-in filter when its button is tapped. After logging the tap and checking
 * the app-state block, it picks an index. Users with neither purchase flag are sent to the prime
 * view if the pick is one of ten named filters. Otherwise the filter goes to the renderer, is
 * selected and scrolled to in the list, and the filter, delete, compare and HDR controls are
 * updated.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

import app.camera.filter.thumb.FilterHelper;
import app.camera.util.AppCheckUtils;
import app.core.AppState;
import app.common.AppUtil;

public class RandomFilterListener implements View.OnClickListener {

    public final CameraMainActivity activity;

    public RandomFilterListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(activity, "main_click_random_filter");
        // When blocked, the method returns after the analytics event and before anything changes.
        if (AppCheckUtils.isBlocked(AppState.current())) return;
        // Set before the premium check, so it stays true even when a premium pick returns early.
        activity.randomFilterPending = true;
        // 2 + nextInt(93) gives 2..94: a built-in filter, never the store (0) or Original (1). The
        // same index drives the enum lookup, the list scroll and the adapter selection.
        int random = 2 + new Random().nextInt(93);


        if (!PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("is_prime_month", false)) {

            // Premium filters open the prime view for users without a purchase
            String displayName = FilterHelper.getDisplayName(FilterType.values()[random]);
            // A premium pick ends the tap; no other filter is drawn in its place.
            if (displayName.equals("Black White") || displayName.equals("Gray Scale") || displayName.equals("Inkwell") || displayName.equals("Nostalgia") || displayName.equals("Pink") || displayName.equals("Oslo") || displayName.equals("Rococo") || displayName.equals("Rise") || displayName.equals("Rosy") || displayName.equals("Romance")) {
                AppUtil.sendLocalBroadcast("show_prime_view", LocalBroadcastManager.getInstance(activity));
                return;
            }

        }
        activity.glRender.setFilter(FilterType.values()[random]);

        activity.showMessage(FilterHelper.getDisplayName(FilterType.values()[random]), 18);
        activity.filterRecycler.smoothScrollToPosition(random);
        activity.filterAdapter.selectedPosition = random;
        activity.filterAdapter.notifyDataSetChanged();

        activity.isFilterActive = true;


        activity.filterDeleteButton.setVisibility(View.VISIBLE);
        activity.effectDeleteButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);

        activity.compareButton.setVisibility(View.VISIBLE);
        activity.updateHdrIcon();
        // The extra-filter name and type are cleared, since a built-in filter is now active.
        activity.filterName = null;
        activity.filterType = null;

    }
}
