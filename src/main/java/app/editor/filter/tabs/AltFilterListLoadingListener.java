/*
 * Reacts to load events for the second filter group by driving the shared fragment's state. A
 * start call runs secondLoadingView and clears secondGroupFailed. A success call stops the spinner
 * and, only while the fragment is visible, refreshes and shows the second list. A failure sets the
 * flag and asks the fragment to show its retry view.
 */
package app.editor.filter.tabs;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

import app.editor.filter.ui.download.callback.LoadingStateListener;

/**
 * 第二组滤镜Tab加载状态监听
 */
public class AltFilterListLoadingListener implements LoadingStateListener {

    public final FilterListFragment fragment;

    public AltFilterListLoadingListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        if (fragment.secondLoadingView != null) {
            fragment.secondLoadingView.start();
        }
        fragment.secondGroupFailed = false;
        if (fragment.secondRetryView != null) {
            fragment.secondRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess() {
        if (fragment.secondLoadingView != null) {
            fragment.secondLoadingView.stop();
        }
        // The spinner is stopped before this check, so a hidden fragment still ends its loading
        // animation but its list is not refreshed.
        if (!fragment.isVisible()) {
            return;
        }
        fragment.refreshSecondFilterList();
        // This is the same filterListContainer that the first group's listener shows.
        fragment.filterListContainer.setVisibility(View.VISIBLE);
        fragment.showSecondFilterList();
    }

    @Override
    public void onLoadFailed() {
        if (fragment.secondLoadingView != null) {
            fragment.secondLoadingView.stop();
        }
        // The retry view shows while one of this group's tabs is open, until the next load starts.
        fragment.secondGroupFailed = true;
        // The failed flag is set either way, but showRetry is only called when this group's retry
        // view exists.
        if (fragment.secondRetryView != null) {
            fragment.showRetry();
        }
    }
}
