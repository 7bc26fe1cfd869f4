/*
 * Turns an image path into an upright Bitmap, shrinking large images as it decodes, and adds a
 * small network check. decodeSampledBitmap first reads only the image bounds and picks an
 * inSampleSize of 2, 4, 8 or 16 from the first width or height tier that matches. It then decodes
 * with that size and hands the result, with the angle from getImageRotation, to rotateBitmap. On
 * Android 10 (Q) and later, a path that does not contain the app's package name is read through
 * the content resolver with the Uri from MediaSaver.getFileUri; other paths are decoded straight
 * from the file. A file that cannot be read gives a null bitmap or an angle of 0 rather than an
 * exception.
 */
package app.update;

import a.a.b.b.g.j;
import app.media.MediaSaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class ImageUtils {

    public static boolean retry;
    public static boolean paused;
    public static int retryCount;
    public static boolean initialized;
    public static boolean loaded;
    public static boolean hasPremium;

    public static final String encodedKeyC = j.l("");
    public static final String encodedKeyD = j.l("");
    public static final String encodedKeyE = j.l("");
    public static final String encodedKeyF = j.l("");
    public static final String encodedKeyG = j.l("");
    public static final String encodedKeyH = j.l("");
    public static final String encodedKeyI = j.l("");
    public static final String encodedKeyJ = j.l("");
    public static final String encodedKeyK = j.l("");
    public static final String encodedKeyL = j.l("");
    public static final String encodedKeyM = j.l("");

    static {
        new ArrayList<>();
        initialized = false;
        loaded = false;
    }

    /**
     * path must be non-null, as it is tested with contains before any decode. The result is null
     * when decoding fails, because rotateBitmap catches the NullPointerException from a null input
     * and hands the null back. Images under 3500 pixels on both sides are decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(Context context, String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // Read only the bounds first to pick a sample size for large images
        options.inJustDecodeBounds = true;
        // On Q and later the bounds pass follows the same split as the decodes below: a path
        // containing the package name is read as a file, and any other goes through decodeBitmap,
        // which fills the same options object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (path.contains(context.getPackageName()))
                BitmapFactory.decodeFile(path, options);
            else
                decodeBitmap(context, path, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        // The tiers are tested in this order and the first match wins, with width tested before
        // height within each tier. For example, a 6000x4000 image fails the first test, matches
        // the height range of the second, and is decoded with inSampleSize 2 at about 3000x2000.
        if (options.outWidth >= 3500 && options.outWidth < 5000) {
            // inJustDecodeBounds must be switched back off here, or the decode below would again
            // fill only the out fields and return null.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outHeight >= 3500 && options.outHeight < 5000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outWidth >= 5000 && options.outWidth < 10000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outHeight >= 5000 && options.outHeight < 10000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outWidth >= 10000 && options.outWidth < 20000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 8;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outHeight >= 10000 && options.outHeight < 20000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 8;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else if (options.outWidth >= 20000 || options.outHeight >= 20000) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 16;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path, options));
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (path.contains(context.getPackageName())) {
                    bitmap = BitmapFactory.decodeFile(path);
                    bitmap = rotateBitmap(getImageRotation(context, path), bitmap);
                } else
                    bitmap = rotateBitmap(getImageRotation(context, path), decodeBitmap(context, path));
            } else {
                Bitmap bitmap2 = BitmapFactory.decodeFile(path);
                bitmap = rotateBitmap(getImageRotation(context, path), bitmap2);
            }
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Returns false for a null context or when there is no active network; getActiveNetworkInfo
     * needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        }
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isManufacturerEmpty() {
        return "".equals(Build.MANUFACTURER);
    }

    /**
     * Maps the EXIF orientation tag to an angle of 0, 90, 180 or 270 degrees; a missing tag, any
     * mirrored or transposed value and any read failure all give 0. A path containing the package
     * name is read by file path on every API level. Other paths are read through a
     * content-resolver descriptor on Q and later, and by path before Q.
     */
    public static int getImageRotation(Context context, String path) {
        if (path.contains(context.getPackageName())) {
            int rotation = 0;
            try {
                ExifInterface exif = new ExifInterface(path);
                // ORIENTATION_NORMAL is the default when the tag is missing, which falls to the
                // default branch and keeps 0.
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return rotation;
        }
        // rotation stays 0 and is the fallback whenever the tag cannot be read below.
        int rotation = 0;
        int orientation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor fileDescriptor = null;
            try {
                // Opened read-only and closed in the finally block whether or not ExifInterface
                // succeeds.
                fileDescriptor = context.getApplicationContext().getContentResolver()
                        .openFileDescriptor(MediaSaver.getFileUri(context, path), "r");
                if (fileDescriptor != null && fileDescriptor.getFileDescriptor() != null) {
                    FileDescriptor fd = fileDescriptor.getFileDescriptor();
                    ExifInterface exif = new ExifInterface(fd);
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                        default:
                            orientation = 0;
                            break;
                    }
                } else
                    orientation = rotation;
            } catch (Exception e) {
                orientation = rotation;
            } finally {
                try {
                    if (fileDescriptor != null)
                        fileDescriptor.close();
                } catch (Exception e) {
                }
            }

        } else {
            try {
                ExifInterface exif = new ExifInterface(path);
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
            } catch (Exception e) {
                orientation = rotation;
            }
        }
        return orientation;
    }


    /**
     * Rotates by rotationAngleDegree, and the output size comes from the rotated bounds, so 90
     * degrees turns a 4000x3000 bitmap into 3000x4000. On any Exception or OutOfMemoryError,
     * including a null input, the original is returned unrotated. On success the original is not
     * recycled, so both bitmaps exist until collected.
     */
    public static Bitmap rotateBitmap(int rotationAngleDegree, Bitmap bmpOriginal) {
        try {
            int w = bmpOriginal.getWidth(), h = bmpOriginal.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngleDegree);
            return Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, matrix, true);
        } catch (Exception | OutOfMemoryError e) {
            return bmpOriginal;
        }
    }

    /** Decodes the image at path through the content resolver (its media-store Uri); null when it cannot be read. */
    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openFileDescriptor(MediaSaver.getFileUri(context, path), "r");
            // options may be null, as the two-argument overload passes. When its
            // inJustDecodeBounds is true, the call returns null and only the out fields are
            // filled, which is how the bounds pass in decodeSampledBitmap uses it.
            return fileDescriptor == null ? null : BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
        } catch (Exception e) {
            return null;
        } finally {
            // The descriptor is closed only after decodeFileDescriptor has returned, and close
            // failures are swallowed so they cannot replace the decode result.
            try {
                if (fileDescriptor != null)
                    fileDescriptor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Full-resolution decode with default options.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeBitmap(context, path, null);
    }
}
