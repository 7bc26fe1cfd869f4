package core.edit.app.assist.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor's bitmap file steps: Uri to file, scaled decode, cut-outs and PNG/JPG writes.
 */
public class BitmapUtils {

    /** The file a file:// Uri names; for other Uris the file named by the Uri's path (its last part may be an _ID). */
    public static File getFileFromUri(Uri uri) {
        return new File(uri.getPath());
    }

    /** The picture at path decoded at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap loadScaledBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The part of bitmap at x, y of size width x height, kept inside the bitmap. */
    public static Bitmap clipBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(width - (left - x), bitmap.getWidth() - left);
        int h = Math.min(height - (top - y), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, w), Math.max(1, h));
    }

    /** Like clipBitmap; with recycle the source is freed when a new bitmap was made. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height, boolean recycle) {
        Bitmap cropped = clipBitmap(bitmap, x, y, width, height);
        if (recycle && cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    public static boolean saveAsPng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveAsJpg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
