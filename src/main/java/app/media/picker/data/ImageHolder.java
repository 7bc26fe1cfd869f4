package app.media.picker.data;

import java.util.List;

/**
 * Hands the gallery's media paths (newest first) from the camera screen to the picture list.
 */
public class ImageHolder {
    public static List<String> paths;
}
