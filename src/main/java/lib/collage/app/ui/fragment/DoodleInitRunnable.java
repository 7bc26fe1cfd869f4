package lib.collage.app.ui.fragment;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;

/**
 * The collage doodle page's delayed step: the puzzle view becomes the page's drawing surface, so the colour list
 * paints on the collage.
 */
public class DoodleInitRunnable implements Runnable {

    public final DoodleFragment fragment;

    public DoodleInitRunnable(DoodleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.activity != null) {
            fragment.doodleView = fragment.activity.puzzleView;
            fragment.doodleView.setVisibility(View.VISIBLE);
        }
    }
}
