/*
 * Handles the exit dialog's confirm button by closing the dialog and then passing the activity and
 * its output path to AppUtils.finishEdit.
 */
package core.image.editor.edit;

import android.app.Dialog;
import android.view.View;

import app.editor.base.common.util.AppUtils;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * "Exit" in the editor's exit dialog: leaves the editor, dropping the edits.
 */
public class ExitConfirmClickListener implements View.OnClickListener {
    private final EditImageActivity activity;
    private final Dialog dialog;

    public ExitConfirmClickListener(EditImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, while the activity is still alive to own its window.
        dialog.dismiss();
        AppUtils.finishEdit(activity, activity.outputPath);
    }
}
