/*
 * Click handler that closes the dialog given at construction when its view is tapped; the activity
 * argument is not stored.
 */
package app.camera.click;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;

public class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissListener(CameraShowVideoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
