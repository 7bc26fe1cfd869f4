package app.camera.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    /** A copy of source scaled by scale and box-blurred with the radius (in scaled pixels). */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius, float scale) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along lines of length len. */
    private static void boxBlur(int[] pixels, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = pixels[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                line[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < len; i++) {
                pixels[base + i * step] = line[i];
            }
        }
    }
}
