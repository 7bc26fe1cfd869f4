package lib.edit.image.editor.callback;

/**
 * The listener the filter store adapters are given; FilterListFragment is the one that takes their picks.
 */
public interface FilterCallback {
}
