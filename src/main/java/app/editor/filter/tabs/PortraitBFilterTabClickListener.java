/*
 * Handles a click on the Portrait B tab by switching the fragment's filter list to that tab. The
 * shared FilterListFragment carries all the state: fifteen tab labels and selection flags, the
 * adapter map, and the mode and position of the applied filter. The handler clears the other
 * labels, gives Portrait B a background chosen by art, poster or default style, and leaves it as
 * the single true flag. Only then does it call prepareFilterTab and install a fresh
 * PortraitBFilterAdapter wired to the compare views. The adapter's highlight is restored when the
 * applied filter is from this tab, and a Umeng event records the choice.
 */
package app.editor.filter.tabs;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitBFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

import app.editor.base.common.util.AppUtils;
import app.editor.core.DrawableIds;

/**
 * Switches the filter store to the Portrait B tab and shows its filters.
 */
public class PortraitBFilterTabClickListener implements View.OnClickListener {

    /**
     * All reads and writes go through this shared fragment, so this listener's view of the
     * selected tab matches every other tab listener's.
     */
    public final FilterListFragment fragment;

    public PortraitBFilterTabClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The guard makes a second click on Portrait B a no-op, so no adapter is rebuilt and no
        // duplicate event is logged.
        if (fragment.portraitBTabSelected) {
            return;
        }
        // performClick triggers tabSwitchImage's listener immediately, while the previously
        // selected tab's flag is still set.
        if (fragment.tabSwitchImage != null)
            fragment.tabSwitchImage.performClick();
        // The null checks let the switch proceed when some tab labels are not present in the
        // layout.
        if (fragment.firstTabText != null)
            fragment.firstTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.secondTabText != null)
            fragment.secondTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.thirdTabText != null)
            fragment.thirdTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fourthTabText != null)
            fragment.fourthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fifthTabText != null)
            fragment.fifthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.sixthTabText != null)
            fragment.sixthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.lifeTabText != null)
            fragment.lifeTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        // Art style is checked first, so it takes precedence over poster style. Anything else gets
        // the default selected background.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.portraitBTabText != null)
                fragment.portraitBTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.portraitBTabText != null)
                fragment.portraitBTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
        } else {
            if (fragment.portraitBTabText != null)
                fragment.portraitBTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
        }
        if (fragment.portraitMTabText != null)
            fragment.portraitMTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.seasideATabText != null)
            fragment.seasideATabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.foodieATabText != null)
            fragment.foodieATabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.twelfthTabText != null)
            fragment.twelfthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.thirteenthTabText != null)
            fragment.thirteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fourteenthTabText != null)
            fragment.fourteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fifteenthTabText != null)
            fragment.fifteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        // After this block portraitBTabSelected is the only flag set among the fifteen.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.fifthTabSelected = false;
        fragment.sixthTabSelected = false;
        fragment.lifeTabSelected = false;
        fragment.portraitBTabSelected = true;
        fragment.portraitMTabSelected = false;
        fragment.seasideATabSelected = false;
        fragment.foodieATabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = false;
        // prepareFilterTab runs between the flag update and the adapter creation, so it sees
        // Portrait B selected.
        fragment.prepareFilterTab();
        // A new adapter instance replaces the one from any earlier visit to this tab, and its
        // earlier highlight goes with it.
        fragment.portraitBAdapter = new PortraitBFilterAdapter(fragment.getContext(), fragment.filterSource, fragment);
        // The compare icon and button come from the edit activity and are handed to the adapter's
        // fields.
        fragment.portraitBAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.portraitBAdapter.frameLayout = fragment.editActivity.compareBtn;
        // When the map is null the adapter is not registered under Portrait_b, but it is still
        // shown in the list.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Portrait_b, fragment.portraitBAdapter);
        }
        // Only a filter applied from Portrait_b is re-highlighted. For example, position 5 in that
        // mode sets selectedPosition to 5 and refreshes the list items.
        if (fragment.selectedMode == FilterListFragment.FilterMode.Portrait_b) {
            fragment.portraitBAdapter.selectedPosition = fragment.selectedPosition;
            fragment.portraitBAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.portraitBAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);
        // Event edit_fliter_select_set is sent with label PortraitB.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "PortraitB");
    }
}
