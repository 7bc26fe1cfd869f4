/*
 * Switches the filter panel to the Outside_r tab when that tab is clicked. It resets the
 * backgrounds of every tab text except fifthTabText, which gets a highlight picked by art, poster
 * or default style. It then makes fifthTabSelected the single true flag and calls
 * prepareFilterTab. Last it builds a new OutsideRFilterAdapter, stores it in adapterMap, restores
 * the saved position when Outside_r is the selected mode, and installs it in filterListView. The
 * fifteen flags and tab texts are shared with the other tab listeners, and each listener rewrites
 * all of them.
 */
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

    @Override
    public void onClick(View v) {
        // Re-clicking the current tab returns here, leaving the existing adapter and list
        // untouched and sending no analytics event.
        if (fragment.fifthTabSelected) return;
        if (fragment.tabSwitchImage != null) {
            // Triggers tabSwitchImage's own click listener first, before this tab's highlight and
            // flags are applied.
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
        // The art branch is checked first, so it wins over poster if both report true; the default
        // highlight is used only when neither does.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.fifthTabText != null) {
                fragment.fifthTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.fifthTabText != null) {
                fragment.fifthTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.fifthTabText != null) {
                fragment.fifthTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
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
        if (fragment.fifteenthTabText != null) {
            fragment.fifteenthTabText.setBackgroundResource(DrawableIds.item_tab_bg);
        }

        // Only fifthTabSelected ends true; a second click on this tab then hits the guard at the
        // top of onClick.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.fifthTabSelected = true;
        fragment.sixthTabSelected = false;
        fragment.lifeTabSelected = false;
        fragment.portraitBTabSelected = false;
        fragment.portraitMTabSelected = false;
        fragment.seasideATabSelected = false;
        fragment.foodieATabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = false;
        // Called once the flags are set, so whatever it reads from them already points at this
        // tab.
        fragment.prepareFilterTab();
        // create the adapter
        fragment.outsideRAdapter = new OutsideRFilterAdapter(fragment.getContext(),
                fragment.filterSource, fragment);
        // The adapter is rebuilt on each accepted click and wired to the activity's compare icon
        // and button, replacing the previous outsideRAdapter.
        fragment.outsideRAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.outsideRAdapter.frameLayout = fragment.editActivity.compareBtn;
        // The Outside_r key is overwritten with the new adapter; with a null adapterMap the
        // adapter is still shown but not recorded.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_r, fragment.outsideRAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.selectedMode == FilterListFragment.FilterMode.Outside_r) {
            // Example: position 5 saved under Outside_r is copied into the new adapter and the
            // list is redrawn; under another mode the adapter keeps its constructed selection.
            fragment.outsideRAdapter.selectedPosition = fragment.selectedPosition;
            fragment.outsideRAdapter.notifyDataSetChanged();
        }
        // filterListView, filterListContainer and editActivity are dereferenced without checks, so
        // they must be set before this tab can be clicked.
        fragment.filterListView.setAdapter(fragment.outsideRAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);

        // Same event id as the other tab listeners, told apart by the OutsideR label.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "OutsideR");
    }
}
