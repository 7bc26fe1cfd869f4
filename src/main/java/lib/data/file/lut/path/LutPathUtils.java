package lib.data.file.lut.path;

import java.io.File;
import java.util.Arrays;

/**
 * Paths of the downloaded LUT images of one filter pack (filesDir/<folder>/*.png), sorted by name.
 */
public class LutPathUtils {
    public static String[] listLutPaths(String filesDir, String folder) {
        File[] files = new File(filesDir, folder).listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        if (files == null) {
            return new String[0];
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        Arrays.sort(paths);
        return paths;
    }
}
