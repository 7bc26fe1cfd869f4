/*
 * Only onPageSelected acts; the scroll callbacks are empty. It relies on each entry of
 * fragment.pageLayouts holding the grid RecyclerView as child 0 and a clickable view as child 1,
 * and on stickerAdapter, stickerTypeList and stickerTypeAdapter being set before the pager first
 * turns.
 */
package lib.collage.app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;

/**
 * The collage sticker pager's page listener: the selected page's grid takes the shared sticker adapter and the
 * category tab strip follows the page.
 */
public class StickerPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The fragment that owns the pages and adapters; the listener keeps no state of its own.
     */
    public final StirckerFragment fragment;

    public StickerPageChangeListener(StirckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page's child 1 is clicked before the grid is rebuilt; get(position) throws if
        // pageLayouts has fewer entries than the pager has pages.
        fragment.pageLayouts.get(position).getChildAt(1).performClick();
        RecyclerView gridView = (RecyclerView) fragment.pageLayouts.get(position).getChildAt(0);
        // A new 5-column vertical layout manager is made on each selection, because one layout
        // manager cannot be attached to two RecyclerViews.
        gridView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        gridView.setAdapter(fragment.stickerAdapter);
        // The tab index is the page index, so the category order must match the page order.
        fragment.stickerTypeList.scrollToPosition(position);
        fragment.stickerTypeAdapter.selectCategory(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
