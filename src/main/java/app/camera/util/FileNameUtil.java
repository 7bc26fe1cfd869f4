package app.camera.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names of the pictures the camera saves.
 */
public class FileNameUtil {
    /** "IMG_yyyyMMdd_HHmmss.jpg" for the current time, e.g. IMG_20240131_154501.jpg. */
    public static String newImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }
}
