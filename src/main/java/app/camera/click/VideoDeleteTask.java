/*
 * Deletes the shown video and then closes its activity. A progress dialog is shown first. The
 * background step, run under a lock on the activity class, removes the matching media store row
 * and then the file itself. Afterwards the dialog is dismissed and the activity finishes with an
 * exit animation, even if deletion failed, because every exception is caught.
 */
package app.camera.click;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.camera.one.hw.camera.R;

import app.update.MediaScanner;
import app.update.ProgressDialogHelper;

import java.io.File;

public class VideoDeleteTask extends AsyncTask {
    private final CameraShowVideoActivity activity;

    public VideoDeleteTask(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Any failure to show the dialog is ignored, so deletion still goes ahead.
        try {
            ProgressDialogHelper.showProgressDialog(this.activity, "Exiting...");
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Removes the video from the media store and deletes the file
    @Override
    public Object doInBackground(Object[] params) {
        // The lock serializes this work only with other code that synchronizes on the same class
        // object.
        synchronized (CameraShowVideoActivity.class) {
            Cursor cursor = null;
            try {
                File file = new File(this.activity.mediaPath);
                // If the file is already gone, nothing is deleted, yet the activity still
                // finishes.
                if (file.exists()) {
                    String[] projection = {"_id", "_data"};
                    // No selection is given, so every external video row is scanned and its path
                    // is compared in Java.
                    cursor = this.activity.getApplicationContext().getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            // The match is an exact string compare with File.getPath(), so a path
                            // written differently, such as with a doubled slash, is not found.
                            if (data != null && data.equals(file.getPath())) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                this.activity.getApplicationContext().getContentResolver()
                                        .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                // Only the first matching row is deleted; any later duplicates
                                // remain.
                                break;
                            }
                        }
                        // On an exception the cursor is closed in the catch block instead.
                        cursor.close();
                    }
                    new MediaScanner(this.activity.getApplicationContext(), file.getPath());
                    file.delete();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object paramObject) {
        super.onPostExecute((Void) paramObject);
        try {
            ProgressDialogHelper.dismissProgressDialog();
        } catch (Exception localException) {
        }
        // Finishing here still happens if dismissing the dialog threw an exception.
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
