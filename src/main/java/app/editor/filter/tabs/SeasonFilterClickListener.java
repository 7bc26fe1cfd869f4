package app.editor.filter.tabs;

import android.view.View;

import app.editor.base.common.util.AppUtils;
import app.editor.filter.DrawableIds;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasonFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 四季滤镜Tab点击逻辑处理
 */
public class SeasonFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public SeasonFilterClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Switches the list to the season tab. Tapping the already selected tab does nothing, so no
     * new adapter is built and no duplicate analytics event is sent.
     */
    @Override
    public void onClick(View v) {
        if (fragment.fifteenthTabSelected) return;
        // Triggers the back view's click handling while the old tab's state is still in place.
        if (fragment.tabSwitchImage != null) {
            fragment.tabSwitchImage.performClick();
        }
        // All other tabs are reset to the plain background, and null tab views are skipped. Only
        // the season tab is highlighted afterwards.
        if (fragment.firstTabText != null) {
            fragment.firstTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.secondTabText != null) {
            fragment.secondTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.thirdTabText != null) {
            fragment.thirdTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.fourthTabText != null) {
            fragment.fourthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.fifthTabText != null) {
            fragment.fifthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.sixthTabText != null) {
            fragment.sixthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.lifeTabText != null) {
            fragment.lifeTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.portraitBTabText != null) {
            fragment.portraitBTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.portraitMTabText != null) {
            fragment.portraitMTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.seasideATabText != null) {
            fragment.seasideATabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.foodieATabText != null) {
            fragment.foodieATabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.twelfthTabText != null) {
            fragment.twelfthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.thirteenthTabText != null) {
            fragment.thirteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.fourteenthTabText != null) {
            fragment.fourteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        // The highlight drawable depends on the app variant. The art check comes first and takes
        // priority over the poster check.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.fifteenthTabText != null) {
                fragment.fifteenthTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.fifteenthTabText != null) {
                fragment.fifteenthTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.fifteenthTabText != null) {
                fragment.fifteenthTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
        }

        // Leaves seasonSelected as the only true flag. Every tab listener's early return relies on
        // exactly one being set.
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
        fragment.foodieATabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = true;
        // Called after the flags change and before the season adapter is created.
        fragment.prepareFilterTab();
        // create the adapter
        fragment.seasonAdapter = new SeasonFilterAdapter(fragment.getContext(),
                fragment.filterSource, fragment);
        // A new adapter replaces the old one on each switch. It gets the activity's image view and
        // frame layout before the list uses it.
        fragment.seasonAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.seasonAdapter.frameLayout = fragment.editActivity.compareBtn;
        // This replaces the Season entry in the map. When the map is null, the adapter is still
        // shown but not registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Season, fragment.seasonAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.selectedMode == FilterListFragment.FilterMode.Season) {
            // Otherwise the new adapter starts from its constructor's selected position.
            fragment.seasonAdapter.selectedPosition = fragment.selectedPosition;
            fragment.seasonAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.seasonAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);

        // Fires only when the tab actually changes.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "Season");
    }
}
