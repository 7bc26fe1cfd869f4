package app.editor.filter.tabs;

import android.view.View;

import app.editor.base.common.util.AppUtils;
import app.editor.filter.DrawableIds;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideRFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * OutsideR滤镜Tab点击逻辑处理
 */
public class OutsideRFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public OutsideRFilterClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Switches the list to the OutsideR tab. A repeat tap on the selected tab returns early, so
     * the adapter is not rebuilt and the event is not logged twice.
     */
    @Override
    public void onClick(View v) {
        if (fragment.outsideRSelected) return;
        // The back view's click handling runs before any tab state changes, so it sees the
        // previous tab.
        if (fragment.backView != null) {
            fragment.backView.performClick();
        }
        // Tabs without a view are skipped. Each tab view gets exactly one background in this
        // method.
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
        // OutsideR is highlighted in the middle of the reset sequence. The order is harmless
        // because no view is set twice. The art check wins over the poster check.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.outsideRTab != null) {
                fragment.outsideRTab.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.outsideRTab != null) {
                fragment.outsideRTab.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.outsideRTab != null) {
                fragment.outsideRTab.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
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
        if (fragment.seasonTab != null) {
            fragment.seasonTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }

        // OutsideR becomes the only true flag. The early-return guard in every tab listener
        // depends on this.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.outsideRSelected = true;
        fragment.blackWhiteSelected = false;
        fragment.seventhTabSelected = false;
        fragment.eighthTabSelected = false;
        fragment.ninthTabSelected = false;
        fragment.tenthTabSelected = false;
        fragment.eleventhTabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.outsideVSelected = false;
        fragment.seasonSelected = false;
        // Runs after the flags are switched and before the new adapter exists.
        fragment.resetFilters();
        // create the adapter
        fragment.outsideRAdapter = new OutsideRFilterAdapter(fragment.getContext(),
                fragment.thumbnail, fragment);
        // A new adapter is built on each switch. It gets the activity's image view and frame
        // layout before being attached to the list.
        fragment.outsideRAdapter.imageView = fragment.activity.imageView;
        fragment.outsideRAdapter.frameLayout = fragment.activity.frameLayout;
        // This overwrites the Outside_r entry. With no map, the adapter is shown but not
        // registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_r, fragment.outsideRAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.filterMode == FilterListFragment.FilterMode.Outside_r) {
            // Otherwise the new adapter keeps the position its constructor set.
            fragment.outsideRAdapter.selectedPosition = fragment.selectedPosition;
            fragment.outsideRAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.outsideRAdapter);
        fragment.filterListLayout.setVisibility(View.VISIBLE);

        // Logged only on a real tab change.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "OutsideR");
    }
}
