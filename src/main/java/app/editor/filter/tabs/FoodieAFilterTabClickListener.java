/*
 * Handles a click on the Foodie A tab of the filter list by making it the only selected tab and
 * listing its filters. All state lives in public fields of the shared FilterListFragment. The
 * handler clears every other tab's label background and flag, and highlights this label in the
 * current style. It then builds a new FoodieAFilterAdapter, registers it by mode and restores the
 * applied filter's highlight if that filter came from this tab. Finally it attaches the adapter to
 * the list, shows the list and logs an analytics event.
 */
package app.editor.filter.tabs;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FoodieAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

import app.editor.base.common.util.AppUtils;
import app.editor.core.DrawableIds;

/**
 * Switches the filter store to the Foodie A tab and shows its filters.
 */
public class FoodieAFilterTabClickListener implements View.OnClickListener {

    /**
     * The listener keeps no state of its own. Every read and write goes through this fragment, so
     * all tab listeners built on the same fragment share one selection.
     */
    public final FilterListFragment fragment;

    public FoodieAFilterTabClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already active does nothing: no adapter is rebuilt and no event
        // is logged.
        if (fragment.foodieATabSelected) {
            return;
        }
        // performClick runs tabSwitchImage's click handler at once, before any flag below changes,
        // so that handler still sees the previous tab as selected.
        if (fragment.tabSwitchImage != null)
            fragment.tabSwitchImage.performClick();
        // Each label is null-checked on its own, so a tab whose view is absent is skipped rather
        // than failing the switch.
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
        if (fragment.portraitBTabText != null)
            fragment.portraitBTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.portraitMTabText != null)
            fragment.portraitMTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.seasideATabText != null)
            fragment.seasideATabText.setBackgroundResource(DrawableIds.item_tab_bg);
        // Art style is tested before poster style, so art wins if both report true. If neither
        // does, the default selected background is used.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.foodieATabText != null)
                fragment.foodieATabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.foodieATabText != null)
                fragment.foodieATabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
        } else {
            if (fragment.foodieATabText != null)
                fragment.foodieATabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
        }
        if (fragment.twelfthTabText != null)
            fragment.twelfthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.thirteenthTabText != null)
            fragment.thirteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fourteenthTabText != null)
            fragment.fourteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        if (fragment.fifteenthTabText != null)
            fragment.fifteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        // After this block exactly one of the fifteen flags is true, which is what the
        // early-return guard in each tab listener relies on.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.fifthTabSelected = false;
        fragment.sixthTabSelected = false;
        fragment.lifeTabSelected = false;
        fragment.portraitBTabSelected = false;
        fragment.portraitMTabSelected = false;
        fragment.seasideATabSelected = false;
        fragment.foodieATabSelected = true;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = false;
        // prepareFilterTab is called only after the flags point at Foodie A and before the new
        // adapter exists.
        fragment.prepareFilterTab();
        // A new adapter is built on every entry to the tab and replaces the previous one. Any
        // selection the old adapter held is lost unless restored below.
        fragment.foodieAAdapter = new FoodieAFilterAdapter(fragment.getContext(), fragment.filterSource, fragment);
        // The adapter receives the edit activity's compare icon and button through its public
        // fields.
        fragment.foodieAAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.foodieAAdapter.frameLayout = fragment.editActivity.compareBtn;
        // Without an adapterMap the adapter is still shown, but it is not registered under
        // Foodie_a.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Foodie_a, fragment.foodieAAdapter);
        }
        // For example, if the applied filter is Foodie_a at position 3, the new adapter gets
        // selectedPosition 3 and redraws. For any other mode it keeps its own default.
        if (fragment.selectedMode == FilterListFragment.FilterMode.Foodie_a) {
            fragment.foodieAAdapter.selectedPosition = fragment.selectedPosition;
            fragment.foodieAAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.foodieAAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);
        // Logs the edit_fliter_select_set event with the label FoodieA through the Umeng
        // MobclickAgent.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "FoodieA");
    }
}
