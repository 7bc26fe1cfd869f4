/*
 * Deletes the picture being shown and then closes the viewer activity, with a progress dialog up
 * for the whole operation. onPreExecute shows the dialog. doInBackground removes the matching
 * MediaStore row and the file off the UI thread. onPostExecute dismisses the dialog and finishes
 * the activity with the out animation. The path comes from GLRender.lastSavedPath on Android 10
 * (Q) and later, and from the activity's picturePath before that.
 */
package app.camera.click;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraShowPictureActivity;
import com.camera.one.hw.camera.R;

import app.update.MediaScanner;
import app.update.ProgressDialogHelper;

import java.io.File;

public class DeleteCapturedImageTask extends AsyncTask<Void, Void, Void> {
    public final CameraShowPictureActivity activity;

    public DeleteCapturedImageTask(CameraShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(GLRender.lastSavedPath);
                // If the file is already gone, neither the MediaStore row nor the file is touched.
                if (file.exists()) {
                    // Scans every external image row for one whose DATA path equals the file path
                    // exactly; only the first match is deleted, by its _ID. A path spelled
                    // differently from the stored one finds no row, and that row stays.
                    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            if (absolutePathOfImage != null && absolutePathOfImage.equals(file.getPath())) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                activity.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                break;
                            }
                        }
                        cursor.close();
                    }

                    // The MediaStore row is removed first, then the scanner is handed the path,
                    // and the file itself is deleted last.
                    new MediaScanner(activity.getApplicationContext(), file.getPath());
                    file.delete();
                }
            } else {
                // Before Q the same steps run on the activity's picturePath.
                file = new File(activity.picturePath);
                if (file.exists()) {
                    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            if (absolutePathOfImage != null && absolutePathOfImage.equals(file.getPath())) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                activity.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                break;
                            }
                        }
                        cursor.close();
                    }

                    new MediaScanner(activity.getApplicationContext(), file.getPath());
                    file.delete();
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception is swallowed and null is returned, so onPostExecute still runs and the
        // activity closes even when the delete failed.
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            ProgressDialogHelper.dismissProgressDialog();
        } catch (Exception ignored) {
        }
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            ProgressDialogHelper.showProgressDialog(activity, "Exiting...");
        } catch (Exception ignored) {
        }
    }
}
