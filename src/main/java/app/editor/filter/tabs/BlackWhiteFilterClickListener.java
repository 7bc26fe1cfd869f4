package app.editor.filter.tabs;

import android.view.View;

import app.editor.base.common.util.AppUtils;
import app.editor.filter.DrawableIds;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 黑/白滤镜Tab点击逻辑处理
 */
public class BlackWhiteFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public BlackWhiteFilterClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Switches the list to the black/white tab. A tap on the already selected tab returns at once,
     * so no new adapter is built and no duplicate event is sent.
     */
    @Override
    public void onClick(View v) {
        if (fragment.blackWhiteSelected) return;
        // Runs the back view's click handling while the previous tab's flags and adapter are still
        // current.
        if (fragment.backView != null) {
            fragment.backView.performClick();
        }
        // Tabs with a null view are skipped. Every tab view is set exactly once, so placing the
        // highlight in the middle does not matter.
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
        // The highlight drawable follows the app variant. The art check is tested first and takes
        // priority over the poster check.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.blackWhiteTab != null) {
                fragment.blackWhiteTab.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.blackWhiteTab != null) {
                fragment.blackWhiteTab.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.blackWhiteTab != null) {
                fragment.blackWhiteTab.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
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

        // blackWhiteSelected is left as the only true flag. Each tab listener's guard relies on
        // exactly one flag being set.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.outsideRSelected = false;
        fragment.blackWhiteSelected = true;
        fragment.seventhTabSelected = false;
        fragment.eighthTabSelected = false;
        fragment.ninthTabSelected = false;
        fragment.tenthTabSelected = false;
        fragment.eleventhTabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.outsideVSelected = false;
        fragment.seasonSelected = false;
        // Called after the flags change and before the new adapter is created.
        fragment.resetFilters();
        // create the adapter
        fragment.blackWhiteAdapter = new BlackWhiteFilterAdapter(fragment.getContext(),
                fragment.thumbnail, fragment);
        // A new adapter replaces the previous one on every switch. It needs the activity's image
        // view and frame layout before the list shows it.
        fragment.blackWhiteAdapter.imageView = fragment.activity.imageView;
        fragment.blackWhiteAdapter.frameLayout = fragment.activity.frameLayout;
        // This replaces the BlackWhite entry. With a null map, the adapter is displayed but not
        // registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.BlackWhite, fragment.blackWhiteAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.filterMode == FilterListFragment.FilterMode.BlackWhite) {
            // Without this, the new adapter uses the position its constructor set.
            fragment.blackWhiteAdapter.selectedPosition = fragment.selectedPosition;
            fragment.blackWhiteAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.blackWhiteAdapter);
        fragment.filterListLayout.setVisibility(View.VISIBLE);

        // Sent only when the tab actually changes.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "BlackWhite");
    }
}
