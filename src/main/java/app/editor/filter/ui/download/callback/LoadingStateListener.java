package app.editor.filter.ui.download.callback;

/**
 * Progress of a filter pack download.
 */
public interface LoadingStateListener {
    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailed();
}
