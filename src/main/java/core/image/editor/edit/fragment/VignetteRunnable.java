package core.image.editor.edit.fragment;

import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;

/**
 * The vignette commit, run once the panel's guide is hidden: the picture with the vignette becomes currentBitmap
 * and the tool closes.
 */
public class VignetteRunnable implements Runnable {

    public final VignetteFragment fragment;

    public VignetteRunnable(VignetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.editActivity.setCurrentBitmap(fragment.vignetteView.getOriginBitmap());
        fragment.exitMode();
    }
}
