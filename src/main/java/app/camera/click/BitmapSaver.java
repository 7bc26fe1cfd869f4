package app.camera.click;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.controller.SaveCallback;

/**
 * Writes the captured pictures and sizes the screen around the navigation bar.
 */
public class BitmapSaver {
    private static final AtomicInteger saving = new AtomicInteger();

    /** True while saveBitmap is writing a picture (on any thread). */
    public static boolean isSaving(Context context) {
        return saving.get() > 0;
    }

    /** Writes bitmap to path (PNG for a .png path, else JPEG at quality 100), then tells callback (error null = saved). */
    public static void saveBitmap(Bitmap bitmap, String path, SaveCallback callback) {
        saving.incrementAndGet();
        Exception error = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                boolean png = path.toLowerCase(Locale.US).endsWith(".png");
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                    error = new IOException("cannot encode " + path);
                }
            }
        } catch (Exception e) {
            error = e;
        } finally {
            saving.decrementAndGet();
        }
        if (callback != null) {
            callback.onSaved(error);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /** Height of the system navigation bar in pixels; 0 when the system names none. */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** What downloadZip reports: start, then unpacked or failed (on the main thread). */
    public interface ZipCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /** Downloads url into the cache as zipName and unpacks it into dir (named name); a stopped activity gets no answer. */
    public static void downloadZip(Context context, String url, final String dir, String zipName, String name,
                                   final ZipCallback callback, final Activity activity) {
        callback.onStart();
        new com.lzy.okgo.request.GetRequest<File>(url).execute(new com.lzy.okgo.callback.FileCallback(context.getCacheDir().getAbsolutePath(), zipName) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                boolean unpacked;
                try {
                    unpacked = com.blankj.utilcode.util.ZipUtils.unzipFile(response.body(), new File(dir)) != null;
                } catch (IOException e) {
                    unpacked = false;
                }
                response.body().delete();
                if (activity == null || !activity.isFinishing()) {
                    if (unpacked) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                if (activity == null || !activity.isFinishing()) {
                    callback.onFailure();
                }
            }
        });
    }
}
