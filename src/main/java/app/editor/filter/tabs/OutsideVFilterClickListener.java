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

    /**
     * Switches the list to the OutsideV tab. A repeat tap on the selected tab returns at once, so
     * the adapter is not rebuilt and the analytics event is not sent twice.
     */
    @Override
    public void onClick(View v) {
        if (fragment.outsideVSelected) return;
        // Runs the back view's own click handling first. Its handler still sees the previous tab's
        // flags and adapter.
        if (fragment.backView != null) {
            fragment.backView.performClick();
        }
        // Every other tab gets the plain background, and only OutsideV is highlighted below. Tab
        // views that are null are skipped.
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
        // The highlight drawable depends on the app variant. The art check runs first, so it wins
        // if both checks are true.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.outsideVTab != null) {
                fragment.outsideVTab.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.outsideVTab != null) {
                fragment.outsideVTab.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.outsideVTab != null) {
                fragment.outsideVTab.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
        }
        if (fragment.seasonTab != null) {
            fragment.seasonTab.setBackgroundResource(DrawableIds.item_tab_bg);
        }

        // Exactly one selection flag ends up true. The early-return guard in each tab listener
        // depends on this.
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
        fragment.outsideVSelected = true;
        fragment.seasonSelected = false;
        // Runs after the flags switch and before the new adapter is created.
        fragment.resetFilters();
        // create the adapter
        fragment.outsideVAdapter = new OutsideVFilterAdapter(fragment.getContext(),
                fragment.thumbnail, fragment);
        // A new adapter is built on every switch. It needs the activity's image view and frame
        // layout before it is attached to the list.
        fragment.outsideVAdapter.imageView = fragment.activity.imageView;
        fragment.outsideVAdapter.frameLayout = fragment.activity.frameLayout;
        // This overwrites any adapter stored earlier under Outside_v. With no map, the adapter is
        // shown but not registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_v, fragment.outsideVAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.filterMode == FilterListFragment.FilterMode.Outside_v) {
            // Without this, the new adapter keeps whatever position its constructor set.
            fragment.outsideVAdapter.selectedPosition = fragment.selectedPosition;
            fragment.outsideVAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.outsideVAdapter);
        fragment.filterListLayout.setVisibility(View.VISIBLE);

        // Sent only on a real tab change, because of the guard at the top.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "OutsideV");
    }
}
