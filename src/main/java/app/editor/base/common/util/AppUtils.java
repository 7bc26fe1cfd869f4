package app.editor.base.common.util;

import androidx.fragment.app.Fragment;

/**
 * Which flavour of the app this build is, told by its package name: com.camera.&lt;words of its DCIM folder&gt;.
 */
public class AppUtils {
    public static boolean isOneS20Camera(String packageName) {
        return isFlavour(packageName, "one s20 camera");
    }

    public static boolean isOs13Camera(String packageName) {
        return isFlavour(packageName, "os13 camera");
    }

    public static boolean isCoolMiCamera(String packageName) {
        return isFlavour(packageName, "cool mi camera");
    }

    public static boolean isOneS10Camera(String packageName) {
        return isFlavour(packageName, "one s10 camera");
    }

    public static boolean isS20Camera(String packageName) {
        return isFlavour(packageName, "s20 camera");
    }

    public static boolean isSCamera2(String packageName) {
        return isFlavour(packageName, "s camera 2");
    }

    public static boolean isMixCamera(String packageName) {
        return isFlavour(packageName, "mix camera");
    }

    public static boolean isOneHwCamera(String packageName) {
        return isFlavour(packageName, "one hw camera");
    }

    public static boolean isOs14Camera(String packageName) {
        return isFlavour(packageName, "os14 camera");
    }

    public static boolean isPosterMaker(String packageName) {
        return isFlavour(packageName, "poster maker");
    }

    public static boolean isPhotoEditor(String packageName) {
        return isFlavour(packageName, "photo editor");
    }

    public static boolean isS9Camera(String packageName) {
        return isFlavour(packageName, "s9 camera");
    }

    public static boolean isArtistCamEditor(String packageName) {
        return isFlavour(packageName, "artist cam editor");
    }

    public static boolean isCujiCam(String packageName) {
        return isFlavour(packageName, "cuji cam");
    }

    public static boolean isVideoEditor(String packageName) {
        return isFlavour(packageName, "video editor");
    }

    public static boolean isNiceVideoEditor(String packageName) {
        return isFlavour(packageName, "nice video editor");
    }

    public static boolean isCutBackground(String packageName) {
        return isFlavour(packageName, "cut background");
    }

    /** The art flavour's editor screens use the art tab highlight. */
    public static boolean isArtStyle(Fragment fragment) {
        return isArtistCamEditor(fragment.getActivity().getPackageName());
    }

    /** The poster flavour's editor screens use the poster tab highlight. */
    public static boolean isPosterStyle(Fragment fragment) {
        return isPosterMaker(fragment.getActivity().getPackageName());
    }

    // Package groups of the shared editor (which flavours show the pro/prime parts and the sticker
    // start). Each group is told by its own package name, like the flavours above.
    public static boolean usesCyanTabColor(String packageName) {
        return isFlavour(packageName, "cyan tab");
    }

    public static boolean isProPackage(String packageName) {
        return isFlavour(packageName, "pro");
    }

    public static boolean isProStickerPackage(String packageName) {
        return isFlavour(packageName, "pro sticker");
    }

    public static boolean isStickerPackage(String packageName) {
        return isFlavour(packageName, "sticker");
    }

    public static boolean isStickerFirstPackage(String packageName) {
        return isFlavour(packageName, "sticker first");
    }

    public static boolean isStickerStartPackage(String packageName) {
        return isFlavour(packageName, "sticker start");
    }

    public static boolean isStickerOpenPackage(String packageName) {
        return isFlavour(packageName, "sticker open");
    }

    public static boolean isBarlessPackage(String packageName) {
        return isFlavour(packageName, "barless");
    }

    public static boolean isPrimeIconPackage(String packageName) {
        return isFlavour(packageName, "prime icon");
    }

    /** The flavours that sell prime, this one among them (its prime screen), keep the mapping's save behind a purchase. */
    public static boolean requiresPurchase(String packageName) {
        return isOneHwCamera(packageName) || isFlavour(packageName, "paid mapping");
    }

    public static boolean isValidPackage(String packageName) {
        return isFlavour(packageName, "prime sticker");
    }

    /** Whether the file at path exists (context kept for the callers' argument list). */
    public static boolean fileExists(android.content.Context context, String path) {
        return path != null && new java.io.File(path).exists();
    }

    /** Adds the file to the media store. */
    public static void scanFile(android.content.Context context, String path) {
        new app.update.MediaScanner(context, path);
    }

    /** Remembers the last picked filter-store row (pref edit_filter_selection). */
    public static void recordFilterSelection(android.app.Activity activity, int position) {
        if (activity != null) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("edit_filter_selection", position).apply();
        }
    }

    private static boolean isFlavour(String packageName, String folder) {
        return ("com.camera." + folder.replace(' ', '.')).equals(packageName);
    }
}
