package app.camera.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.ImageUtils;

import app.image.editor.editimage.text.font.LoadingStateListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the camera screen: zoom and setting labels, the blurred mode-switch mask, asset bitmaps.
 */
public class AppUtils {

    /** The zoom with one decimal, e.g. 1.5 -> "1.5". */
    public static String formatZoom(float zoom) {
        return String.format(Locale.US, "%.1f", zoom);
    }

    public static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** The label of a camera setting value, e.g. "cloudy-daylight" -> "Cloudy Daylight". */
    public static String toDisplayText(String key) {
        StringBuilder builder = new StringBuilder();
        for (String word : key.split("[-_ ]")) {
            if (word.isEmpty()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }

    /** Decodes an image from the assets; null when it cannot be read. */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy of source scaled by scale and blurred with the radius (in scaled pixels). */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius, float scale) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return ImageUtils.stackBlur(Bitmap.createScaledBitmap(source, width, height, true), radius);
    }

    /**
     * Downloads url into dir/name (through OkGo, tagged with tag) and renames it to dir/finalName; the listener
     * hears the start at once and the end on the main thread. A failed download leaves no file.
     */
    public static void downloadFile(Context context, String url, String dir, String name, final String finalName,
                                    final LoadingStateListener listener, Object tag) {
        listener.onStart();
        OkGo.<File>get(url).tag(tag).execute(new FileCallback(dir, name) {
            @Override
            public void onSuccess(Response<File> response) {
                File file = response.body();
                if (file.renameTo(new File(file.getParentFile(), finalName)) || file.getName().equals(finalName)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onError(Response<File> response) {
                listener.onFailure();
            }
        });
    }
}
