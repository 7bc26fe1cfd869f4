/*
 * Pager listener that keeps the prime screen's three dots and its banner icon and text in step
 * with the selected page. Only page selection does anything; scroll callbacks are empty.
 */
package com.camera.billing.helper;

import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.billing.PrimeActivity;
import com.camera.one.hw.camera.R;

/**
 * Promo pager of the prime screen: the selected page lights its dot and shows its banner.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Parallel arrays indexed by page position, three entries each; position must be 0..2 or the
     * lookups at the end throw.
     */
    private static final int[] BANNER_ICONS = {R.drawable.ic_prime_sticker_store, R.drawable.ic_prime_filter_store,
            R.drawable.ic_prime_ad_store};
    private static final String[] BANNER_TEXTS = {"More stickers", "More filters", "Remove ads"};

    public final PrimeActivity activity;

    public PageChangeListener(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Each dot is lit only when its index equals position, so for 0..2 exactly one dot shows
        // as selected.
        activity.point1.setImageResource(position == 0 ? R.drawable.ic_prime_point_select : R.drawable.ic_prime_point_unselect);
        activity.point2.setImageResource(position == 1 ? R.drawable.ic_prime_point_select : R.drawable.ic_prime_point_unselect);
        activity.point3.setImageResource(position == 2 ? R.drawable.ic_prime_point_select : R.drawable.ic_prime_point_unselect);
        activity.bannerIcon.setImageResource(BANNER_ICONS[position]);
        activity.bannerText.setText(BANNER_TEXTS[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
