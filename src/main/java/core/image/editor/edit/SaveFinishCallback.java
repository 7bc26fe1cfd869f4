/*
 * Routes the save dialog's outcome into the editor. An error shows the error string as a toast; a
 * choice is stored on the activity and then the current mode is applied.
 */
package core.image.editor.edit;

import app.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import core.common.app.save.SaveCallback;
import core.common.app.save.SaveOption;
import core.image.editor.StringIds;

/**
 * Save with the remembered choice: takes the option and starts the save.
 */
public class SaveFinishCallback implements SaveCallback {
    private final EditImageActivity activity;

    public SaveFinishCallback(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtil.makeText(activity, StringIds.error, 0).show();
    }

    @Override
    public void onSave(SaveOption saveOption, boolean never) {
        // The option is stored before applyCurrentMode runs, so the code that call triggers sees
        // it.
        activity.saveOption = saveOption;
        EditImageActivity.applyCurrentMode(activity);
    }
}
