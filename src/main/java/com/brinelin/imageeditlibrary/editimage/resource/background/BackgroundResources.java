/*
 * Maps the three background packs by index to their download addresses and to their unpack folders
 * under the app's files directory. A pack counts as present when its folder lists at least one
 * entry. urls and fileNames share indexes, so an entry added to one needs its pair in the other.
 */
package com.brinelin.imageeditlibrary.editimage.resource.background;

import android.content.Context;

import java.io.File;

/**
 * The three downloadable background packs (index 0 dream = type one, 1 light = type three, 2 graphic = type four):
 * their zip addresses and the folders they unpack into (filesDir/Background/<fileNames[i]>).
 */
public class BackgroundResources {
    public static String[] urls = {
            "https://assets.example/edit/background/ByTypeOne.zip",
            "https://assets.example/edit/background/ByTypeThree.zip",
            "https://assets.example/edit/background/ByTypeFour.zip"
    };
    public static String[] fileNames = {"type_one", "type_three", "type_four"};
    public static File baseDir;

    public static void init(Context context) {
        baseDir = new File(context.getFilesDir(), "Background");
        // mkdirs returns false when the folder already exists, which is harmless here, since its
        // result is not used.
        baseDir.mkdirs();
    }

    public static String getTypeOneDir(Context context) {
        return dir(context, 0);
    }

    public static String getTypeThreeDir(Context context) {
        return dir(context, 1);
    }

    public static String getTypeFourDir(Context context) {
        return dir(context, 2);
    }

    public static boolean isTypeOneDownloaded(Context context) {
        return downloaded(getTypeOneDir(context));
    }

    public static boolean isTypeThreeDownloaded(Context context) {
        return downloaded(getTypeThreeDir(context));
    }

    public static boolean isTypeFourDownloaded(Context context) {
        return downloaded(getTypeFourDir(context));
    }

    /**
     * The path is built from getFilesDir directly, so it does not depend on init having run. The
     * index must be 0..2, or the array access throws.
     */
    public static String dir(Context context, int index) {
        return new File(new File(context.getFilesDir(), "Background"), fileNames[index]).getAbsolutePath();
    }

    public static boolean downloaded(String dir) {
        // list() gives null when the folder does not exist and an empty array when it has no
        // entries; both count as not downloaded.
        String[] names = new File(dir).list();
        return names != null && names.length > 0;
    }
}
