package core.image.editor.edit;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import core.image.editor.AnimIds;
import core.image.editor.StringIds;

/**
 * End of a save: closes the loading dialog; on success hands the saved path back to the caller (result extra
 * "extra_output", pref edit_result_file_path) and leaves the editor, else shows the error and stays.
 */
public class SaveFinishRunnable implements Runnable {
    private final EditImageActivity.SaveImageTask task;
    private final Boolean success;

    public SaveFinishRunnable(EditImageActivity.SaveImageTask task, Boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        try {
            if (task.progressDialog != null) {
                task.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        EditImageActivity activity = EditImageActivity.instance;
        if (activity == null) {
            return;
        }
        if (success != null && success) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("edit_result_file_path", activity.outputPath).apply();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_output", activity.outputPath));
            activity.finish();
            activity.overridePendingTransition(0, AnimIds.activity_out);
        } else {
            ToastUtil.makeText(activity, StringIds.error, 0).show();
        }
    }
}
