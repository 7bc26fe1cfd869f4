/*
 * Handles a click on the Life tab by making it the sole active tab in the fragment and listing its
 * filters. The shared FilterListFragment fields hold the selection flags, the tab labels, the
 * adapter map and the remembered selection. The order of steps is fixed: reset the labels,
 * highlight Life for the current style, set the flags, call prepareFilterTab, build and register a
 * LifeFilterAdapter, restore its selection, attach it and show the list. The switch ends with an
 * analytics event.
 */
package app.editor.filter.tabs;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.LifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

import app.editor.base.common.util.AppUtils;
import app.editor.core.DrawableIds;

/**
 * Switches the filter store to the Life tab and shows its filters.
 */
public class LifeFilterTabClickListener implements View.OnClickListener {

    /**
     * Shared with every other tab listener built on the same fragment. The listener itself holds
     * nothing else.
     */
    public final FilterListFragment fragment;

    public LifeFilterTabClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A repeat click on the active Life tab returns at once, leaving the current adapter and
        // list untouched.
        if (fragment.lifeTabSelected) {
            return;
        }
        // The switch image's own click handler runs synchronously here, while the old tab's flag
        // is still true.
        if (fragment.tabSwitchImage != null)
            fragment.tabSwitchImage.performClick();
        // Views that were never bound stay null and are skipped. Every present label except Life
        // gets the plain background.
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
        // Selected background order: art style first, poster style second, default otherwise.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.lifeTabText != null)
                fragment.lifeTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.lifeTabText != null)
                fragment.lifeTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
        } else {
            if (fragment.lifeTabText != null)
                fragment.lifeTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
        }
        if (fragment.portraitBTabText != null)
            fragment.portraitBTabText.setBackgroundResource(DrawableIds.item_tab_bg);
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
        // The fifteen flags are rewritten together so that only lifeTabSelected is true
        // afterwards.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.fifthTabSelected = false;
        fragment.sixthTabSelected = false;
        fragment.lifeTabSelected = true;
        fragment.portraitBTabSelected = false;
        fragment.portraitMTabSelected = false;
        fragment.seasideATabSelected = false;
        fragment.foodieATabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = false;
        // prepareFilterTab runs after the flag update, so it sees Life as the selected tab.
        fragment.prepareFilterTab();
        // The Life adapter is recreated on each switch rather than reused, so its previous
        // highlight is not kept.
        fragment.lifeAdapter = new LifeFilterAdapter(fragment.getContext(), fragment.filterSource, fragment);
        fragment.lifeAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.lifeAdapter.frameLayout = fragment.editActivity.compareBtn;
        // Registration under Life is skipped when adapterMap is null. The list still shows the new
        // adapter.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Life, fragment.lifeAdapter);
        }
        // The highlight is restored only when the applied filter belongs to Life. For example,
        // mode Life with position 0 marks the first item, while mode Portrait_b leaves the
        // default.
        if (fragment.selectedMode == FilterListFragment.FilterMode.Life) {
            fragment.lifeAdapter.selectedPosition = fragment.selectedPosition;
            fragment.lifeAdapter.notifyDataSetChanged();
        }
        // The list swaps to the new adapter before the container becomes visible.
        fragment.filterListView.setAdapter(fragment.lifeAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);
        // Analytics label Life under the edit_fliter_select_set event.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "Life");
    }
}
