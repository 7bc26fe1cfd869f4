package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;

import app.update.MediaScanner;

/**
 * Puts the app's pictures, GIFs and videos into the gallery (DCIM/&lt;folder&gt;) and gives Uris for them.
 */
public class MediaSaver {

    /**
     * Copies srcPath into the gallery as DCIM/folder/name: through the media store from API 29 on,
     * else as a plain file that is then scanned. A failed copy leaves the gallery as it was.
     */
    public static void copyToGallery(Context context, String srcPath, String name, String folder) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            String extension = getFileExtension(name).toLowerCase(Locale.US);
            boolean video = extension.equals("mp4") || extension.equals("3gp");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, (video ? "video/" : "image/") + (extension.equals("jpg") ? "jpeg" : extension));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + folder);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (InputStream in = new FileInputStream(src); OutputStream out = resolver.openOutputStream(uri)) {
                    android.os.FileUtils.copy(in, out);
                } catch (Exception e) {
                    resolver.delete(uri, null, null);
                }
                return;
            }
        }
        File dest = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder), name);
        if (!FileUtils.copy(src, dest)) {
            dest.delete();
            return;
        }
        new MediaScanner(context, dest.getPath());
    }

    /** The media-store Uri of the file at path when the store knows it, else the app's FileProvider Uri for it. */
    public static Uri getFileUri(Context context, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        } catch (Exception e) {
            // not in the media store
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** The part of the file name after its last dot ("mp4" for a/b/VID_1.mp4); "" when there is none. */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot + 1) : "";
    }
}
