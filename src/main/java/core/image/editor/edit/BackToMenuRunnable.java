package core.image.editor.edit;

import android.view.View;

import app.update.ImageUtils;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * Runs shortly after leaving a tool: back on the main menu, the compare-with-original button shows again once
 * something has been committed.
 */
public class BackToMenuRunnable implements Runnable {
    private final EditImageActivity activity;

    public BackToMenuRunnable(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.editMode != 0 || activity.original_compare_btn == null) {
            return;
        }
        activity.original_compare_btn.setVisibility(ImageUtils.initialized ? View.GONE : View.VISIBLE);
    }
}
