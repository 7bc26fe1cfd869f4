/*
 * Each pick copies the bucket, sorts the copy by width times height ascending, and takes its last,
 * middle or first entry; the caller's list keeps its order.
 */
package app.camera.click;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a picture size out of one aspect bucket by area: high = largest, medium = middle,
 * low = smallest. An empty or null bucket gives null.
 */
public class ResolutionPicker {
    public static boolean faceDetectionSupported;

    public static Camera.Size pickHigh(List<Camera.Size> sizes) {
        List<Camera.Size> sorted = sortByArea(sizes);
        return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
    }

    public static Camera.Size pickMedium(List<Camera.Size> sizes) {
        List<Camera.Size> sorted = sortByArea(sizes);
        // For an even count this is the upper middle: four sizes give index 2.
        return sorted.isEmpty() ? null : sorted.get(sorted.size() / 2);
    }

    public static Camera.Size pickLow(List<Camera.Size> sizes) {
        List<Camera.Size> sorted = sortByArea(sizes);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    private static List<Camera.Size> sortByArea(List<Camera.Size> sizes) {
        // A null bucket becomes an empty list, so every pick then returns null.
        List<Camera.Size> sorted = sizes == null ? new ArrayList<Camera.Size>() : new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // Areas are multiplied as long so the product cannot overflow int.
                return Long.compare((long) a.width * a.height, (long) b.width * b.height);
            }
        });
        return sorted;
    }
}
