/*
 * Handles load events for the first filter group in the same way as the second-group listener.
 * Start runs loadingView and clears firstGroupFailed. Success stops the spinner, then refreshes
 * and shows the list only while the fragment is visible. Failure marks firstGroupFailed before
 * calling showRetry.
 */
package app.editor.filter.tabs;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

import app.editor.filter.ui.download.callback.LoadingStateListener;

/**
 * 滤镜Tab加载状态监听
 */
public class FilterListLoadingListener implements LoadingStateListener {

    public final FilterListFragment fragment;

    public FilterListLoadingListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        if (fragment.loadingView != null) {
            fragment.loadingView.start();
        }
        // Cleared here so a retry that starts loading no longer counts as a failed group.
        fragment.firstGroupFailed = false;
        if (fragment.retryView != null) {
            fragment.retryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess() {
        if (fragment.loadingView != null) {
            fragment.loadingView.stop();
        }
        // Stopping loadingView first means a hidden fragment still halts the animation, but the
        // list is not refreshed in that case.
        if (!fragment.isVisible()) {
            return;
        }
        fragment.refreshFilterList();
        fragment.filterListContainer.setVisibility(View.VISIBLE);
        fragment.showFilterList();
    }

    @Override
    public void onLoadFailed() {
        if (fragment.loadingView != null) {
            fragment.loadingView.stop();
        }
        // The retry view shows while one of this group's tabs is open, until the next load starts.
        fragment.firstGroupFailed = true;
        // showRetry is skipped when retryView is missing, yet firstGroupFailed stays set.
        if (fragment.retryView != null) {
            fragment.showRetry();
        }
    }
}
