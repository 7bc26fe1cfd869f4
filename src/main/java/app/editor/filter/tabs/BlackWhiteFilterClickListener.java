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
        if (fragment.sixthTabSelected) return;
        // Runs the back view's click handling while the previous tab's flags and adapter are still
        // current.
        if (fragment.tabSwitchImage != null) {
            fragment.tabSwitchImage.performClick();
        }
        // Tabs with a null view are skipped. Every tab view is set exactly once, so placing the
        // highlight in the middle does not matter.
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
        // The highlight drawable follows the app variant. The art check is tested first and takes
        // priority over the poster check.
        if (AppUtils.isArtStyle(fragment)) {
            if (fragment.sixthTabText != null) {
                fragment.sixthTabText.setBackgroundResource(DrawableIds.art_item_tab_select_bg);
            }
        } else if (AppUtils.isPosterStyle(fragment)) {
            if (fragment.sixthTabText != null) {
                fragment.sixthTabText.setBackgroundResource(DrawableIds.poster_item_tab_select_bg);
            }
        } else {
            if (fragment.sixthTabText != null) {
                fragment.sixthTabText.setBackgroundResource(DrawableIds.item_tab_select_bg);
            }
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

        // blackWhiteSelected is left as the only true flag. Each tab listener's guard relies on
        // exactly one flag being set.
        fragment.firstTabSelected = false;
        fragment.secondTabSelected = false;
        fragment.thirdTabSelected = false;
        fragment.fourthTabSelected = false;
        fragment.fifthTabSelected = false;
        fragment.sixthTabSelected = true;
        fragment.lifeTabSelected = false;
        fragment.portraitBTabSelected = false;
        fragment.portraitMTabSelected = false;
        fragment.seasideATabSelected = false;
        fragment.foodieATabSelected = false;
        fragment.twelfthTabSelected = false;
        fragment.thirteenthTabSelected = false;
        fragment.fourteenthTabSelected = false;
        fragment.fifteenthTabSelected = false;
        // Called after the flags change and before the new adapter is created.
        fragment.prepareFilterTab();
        // create the adapter
        fragment.blackWhiteAdapter = new BlackWhiteFilterAdapter(fragment.getContext(),
                fragment.filterSource, fragment);
        // A new adapter replaces the previous one on every switch. It needs the activity's image
        // view and frame layout before the list shows it.
        fragment.blackWhiteAdapter.imageView = fragment.editActivity.compareIcon;
        fragment.blackWhiteAdapter.frameLayout = fragment.editActivity.compareBtn;
        // This replaces the BlackWhite entry. With a null map, the adapter is displayed but not
        // registered.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.BlackWhite, fragment.blackWhiteAdapter);
        }
        // restore the selection when this mode is the current one
        if (fragment.selectedMode == FilterListFragment.FilterMode.BlackWhite) {
            // Without this, the new adapter uses the position its constructor set.
            fragment.blackWhiteAdapter.selectedPosition = fragment.selectedPosition;
            fragment.blackWhiteAdapter.notifyDataSetChanged();
        }
        fragment.filterListView.setAdapter(fragment.blackWhiteAdapter);
        fragment.filterListContainer.setVisibility(View.VISIBLE);

        // Sent only when the tab actually changes.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "BlackWhite");
    }
}
