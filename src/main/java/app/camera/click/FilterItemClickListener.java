/*
 * Handles a tap on one row of the filter list. For users with neither purchase flag set, ten named
 * filters open the prime view and stop. Other filters, apart from Store and Original, feed a click
 * counter that may show a rate dialog and stop. Otherwise the row becomes the adapter's selection,
 * the activity's renderer gets the chosen built-in or extended filter, and the filter, delete,
 * compare and HDR controls are updated. The list then scrolls to the row. State is shared through
 * the adapter, the activity held by its listener and the static counter on RateDialogHelper.
 */
package app.camera.click;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.FilterAdapter;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.camera.filter.thumb.FilterHelper;
import app.update.RateDialogHelper;
import app.common.AppUtil;

public class FilterItemClickListener implements View.OnClickListener {

    /**
     * Supplies the context, items, selection and click listener that the handler reads and writes.
     */
    public final FilterAdapter adapter;
    /**
     * Row index in the adapter. It picks the item applied to the renderer and the scroll target,
     * while the premium check below uses type.
     */
    public final int position;
    public final FilterType type;

    public FilterItemClickListener(FilterAdapter adapter, FilterType filterType, int position) {
        this.adapter = adapter;
        this.type = filterType;
        this.position = position;
    }

    @Override
    public void onClick(View view) {


        // Both flags default to false, so a user with neither preference stored goes through the
        // gating below.
        if (!PreferenceManager.getDefaultSharedPreferences(adapter.context)
                .getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(adapter.context)
                .getBoolean("is_prime_month", false)) {

            // Premium filters open the prime view for users without a purchase
            String displayName = FilterHelper.getDisplayName(type);
            if (displayName.equals("Black White") || displayName.equals("Gray Scale") || displayName.equals("Inkwell") || displayName.equals("Nostalgia") || displayName.equals("Pink") || displayName.equals("Oslo") || displayName.equals("Rococo") || displayName.equals("Rise") || displayName.equals("Rosy") || displayName.equals("Romance")) {
                AppUtil.sendLocalBroadcast("show_prime_view", LocalBroadcastManager.getInstance(adapter.context));
                return;
            } else if (!displayName.equals("Store") && !displayName.equals("Original")) {
                // Defaults to true, so the rate logic runs unless that preference has been written
                // as false.
                if (PreferenceManager.getDefaultSharedPreferences(adapter.context)
                        .getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // The first eligible click only records the flag and the current time under
                    // show_prime_rate_dialog_time, then returns without selecting the filter.
                    if (!PreferenceManager.getDefaultSharedPreferences(adapter.context)
                            .getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(adapter.context).edit(),
                                "show_prime_rate_dialog_time");
                        return;
                    }

                    // clickCount is static, so it counts across all items. Every second eligible
                    // click checks the time and resets the count to 0.
                    RateDialogHelper.clickCount++;

                    if (RateDialogHelper.clickCount == 2) {
                        long showTime = System.currentTimeMillis()
                                - PreferenceManager.getDefaultSharedPreferences(adapter.context).getLong("show_prime_rate_dialog_time", 0);
                        // Elapsed milliseconds become seconds, and 28800 s is 8 hours. A second
                        // click 9 hours after the stored time shows the dialog, while one after 2
                        // hours only resets the count. With no stored time, the default 0 makes
                        // the elapsed value huge, so the dialog shows.
                        long showTimeInSeconds = showTime /1000;
                        long timeBetween = 28800;
                        if (showTimeInSeconds > timeBetween) {
                            RateDialogHelper.clickCount = 0;
                            // On Lollipop and later the context is cast to Activity for the
                            // dialog; older versions pass the context as it is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                RateDialogHelper.showRateDialog((Activity) adapter.context);
                            } else {
                                RateDialogHelper.showRateDialogLegacy(adapter.context);
                            }
                            // After showing, the time is stored again, so the next dialog needs
                            // another 8 hours. This click does not select the filter.
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(adapter.context).edit(),
                                    "show_prime_rate_dialog_time");
                            return;
                        } else {
                            RateDialogHelper.clickCount = 0;
                        }
                    }
                }
            }
        }



        // Position 0 is not stored as the selection and the list is not refreshed for it, though
        // the code below still runs for it.
        if (position != 0) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }

        if (adapter.clickListener != null) {
            int index = position;
            // Reads the item at position from the adapter's current list rather than using the
            // type given to the constructor.
            FilterType selectedType = adapter.items.get(index);
            // Throws ClassCastException if clickListener is not a FilterItemListener.
            FilterItemListener listener = (FilterItemListener) adapter.clickListener;
            // STORE gets no filter, message or button change; only the scroll at the end runs for
            // it.
            if (selectedType != FilterType.STORE) {
                // Oslo also logs a first-filter event before the general event that carries the
                // filter name.
                if (FilterHelper.getDisplayName(selectedType).equals("Oslo")) {
                    MobclickAgent.onEvent(listener.activity, "main_click_firstfilter");
                }
                MobclickAgent.onEvent(listener.activity, "main_click_filters_para", FilterHelper.getDisplayName(selectedType));
                listener.activity.showMessage(FilterHelper.getDisplayName(selectedType), 18);
                if (FilterHelper.isExtendedFilter(selectedType)) {
                    // Extra filters are indexed after the 95 built-in ones
                    if (FilterAdapter.favoriteNames.size() > 0) {
                        CameraMainActivity activity = listener.activity;
                        GLRender glRender = activity.glRender;
                        FilterAdapter filterAdapter = activity.filterAdapter;
                        // Example: with 3 favorites, position 100 gives 100 - 95 = 5, then 5 - 3 =
                        // 2, the third extra filter.
                        index -= 95;
                        glRender.setExtraFilter(filterAdapter.getExtraFilter(index - FilterAdapter.favoriteNames.size()), selectedType);
                        listener.activity.filterName = listener.activity.filterAdapter.getExtraFilter(index - FilterAdapter.favoriteNames.size());
                        listener.activity.filterType = selectedType;
                    } else {
                        CameraMainActivity activity = listener.activity;
                        GLRender glRender = activity.glRender;
                        FilterAdapter filterAdapter = activity.filterAdapter;
                        // Without favorites, position 100 maps straight to extra filter 5.
                        index -= 95;
                        glRender.setExtraFilter(filterAdapter.getExtraFilter(index), selectedType);
                        listener.activity.filterName = listener.activity.filterAdapter.getExtraFilter(index);
                        listener.activity.filterType = selectedType;
                    }
                } else {
                    // Built-in filters are applied by type, and the extra-filter name and type on
                    // the activity are cleared.
                    listener.activity.glRender.setFilter(selectedType);
                    listener.activity.filterName = null;
                    listener.activity.filterType = null;
                }
                // NONE clears the filter state. The compare button stays visible if beauty or an
                // effect is still active.
                if (selectedType.equals(FilterType.NONE)) {
                    CameraMainActivity activity = listener.activity;
                    activity.isFilterActive = false;
                    if (!activity.beautyActive && !activity.isEffectActive) {
                        activity.compareButton.setVisibility(View.INVISIBLE);
                    }
                    listener.activity.filterDeleteButton.setVisibility(View.INVISIBLE);
                    listener.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
                    listener.activity.filterButton.setImageResource(R.drawable.selector_filter);
                    listener.activity.filterName = null;
                    listener.activity.filterType = null;
                } else {
                    // Any other filter marks a filter as active, shows the filter delete button,
                    // hides the effect one and refreshes the HDR icon.
                    listener.activity.isFilterActive = true;
                    listener.activity.filterDeleteButton.setVisibility(View.VISIBLE);
                    listener.activity.effectDeleteButton.setVisibility(View.INVISIBLE);
                    listener.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                    listener.activity.compareButton.setVisibility(View.VISIBLE);
                    listener.activity.updateHdrIcon();
                }
            }
        }

        // Runs for every click that reaches here with a listener, including STORE.
        if (adapter.clickListener != null) {
            ((FilterItemListener) adapter.clickListener).activity.filterRecycler.smoothScrollToPosition(position);
        }
    }
}
