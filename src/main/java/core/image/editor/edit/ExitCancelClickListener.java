package core.image.editor.edit;

import android.app.Dialog;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * "Cancel" in the editor's exit dialog: stays in the editor.
 */
public class ExitCancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public ExitCancelClickListener(EditImageActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
