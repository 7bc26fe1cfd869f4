/*
 * Handles a long press on a filter item by toggling that filter as a favorite, both in the
 * adapter's own item list and in the static favorite sets and counter on FilterAdapter. A favorite
 * is identified by its display name in favoriteNames and by its type string in favoriteTypes.
 * Every add or remove updates both sets, favoriteTotal and the item list together. Adding inserts
 * the filter at list index 2, shows the item's favorite icon, sets the adapter's go-to hint flag,
 * broadcasts a request for the go-to-first-item layout and logs an analytics event. Every toggle
 * ends with a local broadcast of the favorite state change.
 */
package app.camera.click;

import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.filter.thumb.FilterHelper;
import app.common.AppUtil;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.FilterAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * Long-press listener on a filter item — toggles the filter as favorite.
 */
public class FilterFavoriteListener implements View.OnLongClickListener {
    public final FilterAdapter adapter;
    public final FilterType filterType;
    public final FilterAdapter.ViewHolder viewHolder;
    public final int position;

    public FilterFavoriteListener(FilterAdapter adapter, FilterType type, FilterAdapter.ViewHolder holder, int pos) {
        this.adapter = adapter;
        this.filterType = type;
        this.viewHolder = holder;
        this.position = pos;
    }

    @Override
    public boolean onLongClick(View view) {
        // Skip for store, original, and extended filters
        if (filterType == FilterType.STORE
                || FilterHelper.getDisplayName(filterType).equals("Original")
                || FilterHelper.isExtendedFilter(filterType)) {
            // Returning true still consumes the long press, but these items are never toggled and
            // no broadcast is sent.
            return true;
        }

        String name = FilterHelper.getDisplayName(filterType);

        // An empty favoriteNames set can only lead to an add, so the final else branch repeats the
        // add path without the contains check.
        if (FilterAdapter.favoriteNames.size() > 0) {
            // Removal searches the item list by display name, not by type, and drops only the
            // first matching entry, then removes the name and type string from the static sets.
            if (FilterAdapter.favoriteNames.contains(name)) {
                // Remove from favorites
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (FilterHelper.getDisplayName(adapter.items.get(i)).equals(name)) {
                        adapter.items.remove(i);
                        break;
                    }
                }
                FilterAdapter.favoriteNames.remove(name);
                FilterAdapter.favoriteTypes.remove(filterType.toString());
                // favoriteCount only moves while it is above 1: removal never takes it below 1
                // here, and adding leaves a value of 0 or 1 unchanged.
                if (adapter.favoriteCount > 1) {
                    adapter.favoriteCount--;
                }
                // favoriteTotal changes by one on every toggle, whatever favoriteCount holds; for
                // example 3 becomes 2 after a removal.
                FilterAdapter.favoriteTotal--;
                if (viewHolder.favoriteIcon != null) {
                    viewHolder.favoriteIcon.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Add to favorites (position 2)
                adapter.items.add(2, filterType);
                // The new favorite has just been inserted at index 2 of the item list, ahead of
                // the remaining filters; this needs the list to hold at least two items, or add(2,
                // ...) throws IndexOutOfBoundsException.
                FilterAdapter.favoriteNames.add(name);
                FilterAdapter.favoriteTypes.add(filterType.toString());
                if (adapter.favoriteCount > 1) {
                    adapter.favoriteCount++;
                }
                FilterAdapter.favoriteTotal++;
                if (viewHolder.favoriteIcon != null) {
                    viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                }
                adapter.showGotoHint = true;
                // Ask the UI to show the "go to first filter" layout
                AppUtil.sendLocalBroadcast("show_goto_filter_first_item_layout",
                        LocalBroadcastManager.getInstance(adapter.context));
                adapter.notifyDataSetChanged();
                // The favorited filter's display name is sent as the analytics event parameter.
                MobclickAgent.onEvent(adapter.context, "main_click_filter_collect_para", name);
            }
        } else {
            // First favorite
            adapter.items.add(2, filterType);
            FilterAdapter.favoriteNames.add(name);
            FilterAdapter.favoriteTypes.add(filterType.toString());
            if (adapter.favoriteCount > 1) {
                adapter.favoriteCount++;
            }
            FilterAdapter.favoriteTotal++;
            if (viewHolder.favoriteIcon != null) {
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
            }
            adapter.showGotoHint = true;
            AppUtil.sendLocalBroadcast("show_goto_filter_first_item_layout",
                    LocalBroadcastManager.getInstance(adapter.context));
            adapter.notifyDataSetChanged();
            MobclickAgent.onEvent(adapter.context, "main_click_filter_collect_para", name);
        }

        // Broadcast favorite state change
        AppUtil.sendLocalBroadcast("set_favorite_filter_status",
                LocalBroadcastManager.getInstance(adapter.context));

        return true;
    }
}
