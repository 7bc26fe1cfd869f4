/*
 * Switches the filter panel to the Outside_v tab when that tab is clicked. It gives every tab text
 * the plain background except fourteenthTabText, which gets an art, poster or default highlight.
 * It makes fourteenthTabSelected the only true flag and then calls prepareFilterTab. Last it
 * builds a new OutsideVFilterAdapter, stores it in adapterMap, restores the saved position when
 * Outside_v is the selected mode, and installs it in filterListView. The fifteen flags and tab
 * texts are shared with the other tab listeners, and each listener rewrites all of them.
 */
package app.editor.filter.tabs;

import android.view.View;

import app.editor.base.common.util.AppUtils;
import app.editor.filter.DrawableIds;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideVFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * OutsideV滤镜Tab点击逻辑处理
 */
public class OutsideVFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public OutsideVFilterClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already selected stops here, so the adapter is not rebuilt
        // and no analytics event is logged.
        if (fragment.fourteenthTabSelected) return;
        if (fragment.tabSwitchImage != null) {
            // tabSwitchImage's click listener runs before any highlight or flag changes made
            // below.
            fragment.tabSwitchImage.performClick();
        }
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
        // The art check comes before the poster check, so art wins if both are true; the default
        // highlight applies only when neither is.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.fourteenthTabText != null) {
                fragment.fourteenthTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.fourteenthTabText != null) {
                fragment.fourteenthTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.fourteenthTabText != null) {
                fragment.fourteenthTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
        }
        if (fragment.fifteenthTabText != null) {
            fragment.fifteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }

        // After this block fourteenthTabSelected is the only true flag, which makes a repeat click
        // on this tab return at the guard.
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
        fragment.fourteenthTabSelected = true;
        fragment.fifteenthTabSelected = false;
        // Runs after the flags are set, so any flag it reads already names this tab.
        fragment.prepareFilterTab();
        // create the adapter
        fragment.outsideVAdapter = new OutsideVFilterAdapter(fragment.getContext(),
                fragment.filterSource, fragment);
        // A fresh adapter replaces outsideVAdapter on every accepted click and is wired to the
        // activity's compare icon and button.
        fragment.outsideVAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.outsideVAdapter.frameLayout = fragment.editActivity.compareBtn;
        // The Outside_v key is overwritten with the new adapter; when adapterMap is null the
        // adapter is still shown but not recorded.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_v, fragment.outsideVAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.selectedMode == FilterListFragment.FilterMode.Outside_v) {
            // Example: with Outside_v as selectedMode and selectedPosition 2, the new adapter
            // marks item 2 and redraws; under another mode it keeps its constructed selection.
            fragment.outsideVAdapter.selectedPosition = fragment.selectedPosition;
            fragment.outsideVAdapter.notifyDataSetChanged();
        }
        // filterListView, filterListContainer and editActivity have no null checks here, unlike
        // the tab texts, so they must exist when the tab is clicked.
        fragment.filterListView.setAdapter(fragment.outsideVAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);

        // Uses the same event id as the other tab listeners, with OutsideV as the label that tells
        // them apart.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "OutsideV");
    }
}
