package toolkit.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers: a folder's files, a file's size and presence.
 */
public class FileUtils {
    /** The entries of dir (an ArrayList, empty when dir is missing). */
    public static List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /** The absolute paths of the files in dir, sorted by name (empty when dir is missing). */
    public static List<String> sortedPaths(String dir) {
        List<File> files = listFiles(new File(dir));
        java.util.Collections.sort(files);
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    public static long fileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
