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
        if (fragment.seasonSelected) return;
        // Triggers the back view's click handling while the old tab's state is still in place.
        if (fragment.backView != null) {
            fragment.backView.performClick();
        }
        // All other tabs are reset to the plain background, and null tab views are skipped. Only
        // the season tab is highlighted afterwards.
        if (fragment.firstTab != null) {
            fragment.firstTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.secondTab != null) {
            fragment.secondTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.thirdTab != null) {
            fragment.thirdTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.fourthTab != null) {
            fragment.fourthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.outsideRTab != null) {
            fragment.outsideRTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.blackWhiteTab != null) {
            fragment.blackWhiteTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.seventhTab != null) {
            fragment.seventhTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.eighthTab != null) {
            fragment.eighthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.ninthTab != null) {
            fragment.ninthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.tenthTab != null) {
            fragment.tenthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.eleventhTab != null) {
            fragment.eleventhTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.twelfthTab != null) {
            fragment.twelfthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.thirteenthTab != null) {
            fragment.thirteenthTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        if (fragment.outsideVTab != null) {
            fragment.outsideVTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }
        // The highlight drawable depends on the app variant. The art check comes first and takes
        // priority over the poster check.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.seasonTab != null) {
                fragment.seasonTab.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.seasonTab != null) {
                fragment.seasonTab.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.seasonTab != null) {
                fragment.seasonTab.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
        }

        // Leaves seasonSelected as the only true flag. Every tab listener's early return relies on
        // exactly one being set.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.outsideRSelected = false;
        fragment.blackWhiteSelected = false;
        fragment.seventhTabSelected = false;
        fragment.eighthTabSelected = false;
        fragment.ninthTabSelected = false;
        fragment.tenthTabSelected = false;
        fragment.eleventhTabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.outsideVSelected = false;
        fragment.seasonSelected = true;
        // Called after the flags change and before the season adapter is created.
        fragment.resetFilters();
        // create the adapter
        fragment.seasonAdapter = new SeasonFilterAdapter(fragment.getContext(),
                fragment.thumbnail, fragment);
        // A new adapter replaces the old one on each switch. It gets the activity's image view and
        // frame layout before the list uses it.
        fragment.seasonAdapter.imageView = fragment.activity.imageView;
        fragment.seasonAdapter.frameLayout = fragment.activity.frameLayout;
        // This replaces the Season entry in the map. When the map is null, the adapter is still
        // shown but not registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Season, fragment.seasonAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.filterMode == FilterListFragment.FilterMode.Season) {
            // Otherwise the new adapter starts from its constructor's selected position.
            fragment.seasonAdapter.selectedPosition = fragment.selectedPosition;
            fragment.seasonAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.seasonAdapter);
        fragment.filterListLayout.setVisibility(View.VISIBLE);

        // Fires only when the tab actually changes.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "Season");
    }
}
