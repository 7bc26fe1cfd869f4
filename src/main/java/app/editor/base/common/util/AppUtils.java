package app.editor.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaSaver;
import app.update.ImageUtils;
import core.common.app.save.SaveOption;
import core.common.app.save.SizeOption;
import core.image.editor.AnimIds;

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
        return toolkit.utils.FileUtils.fileExists(path);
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

    /** Bitmaps and lists an editor session may leave behind; the editor clears them on destroy. */
    public static Bitmap cachedBitmap;
    public static Bitmap cachedImage;
    public static File cachedFile;
    public static List<String> cachedList;

    /** The picture at path, through the media store where it knows it (API 29+), as stored (no EXIF turn). */
    public static Bitmap decodeBitmap(Context context, String path) {
        return ImageUtils.decodeBitmap(context, path);
    }

    /** Editor window set-up after its layout is set: the screen stays on while editing. */
    public static void setupActivity(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Leaves the editor; the caller gets outputPath back when a picture was saved there. */
    public static void finishEdit(Activity activity, String outputPath) {
        if (outputPath != null && new File(outputPath).exists()) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_output", outputPath));
        }
        activity.finish();
        activity.overridePendingTransition(0, AnimIds.activity_out);
    }

    /**
     * Save sizes for a picture shown at width x height whose file is path: Original (the full loaded size),
     * Middle (half the file's width, ratio kept) and Normal (the size shown).
     */
    public static ArrayList<SizeOption> getSizeOptions(Context context, Resources resources, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        int fileWidth = options.outWidth > 0 ? options.outWidth : width;
        int fileHeight = options.outHeight > 0 ? options.outHeight : height;
        ArrayList<SizeOption> list = new ArrayList<>();
        list.add(new SizeOption("Original", 0, 0));
        list.add(new SizeOption("Middle", Math.max(1, fileWidth / 2), Math.max(1, fileHeight / 2)));
        list.add(new SizeOption("Normal", width, height));
        return list;
    }

    /** Save sizes from the picture as it is now: Original (its size), Middle (three quarters), Normal (half). */
    public static ArrayList<SizeOption> getDefaultSizeOptions(Resources resources, int width, int height) {
        ArrayList<SizeOption> list = new ArrayList<>();
        list.add(new SizeOption("Original", width, height));
        list.add(new SizeOption("Middle", Math.max(1, width * 3 / 4), Math.max(1, height * 3 / 4)));
        list.add(new SizeOption("Normal", Math.max(1, width / 2), Math.max(1, height / 2)));
        return list;
    }

    /** The label under which a save choice is remembered (the size option's label). */
    public static String getQualityName(SaveOption saveOption) {
        return saveOption.getSizeOption().getLabel();
    }

    public static boolean savePngToGallery(Context context, Bitmap bitmap, String name, String folder) {
        return saveToGallery(context, bitmap, name, folder, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveJpgToGallery(Context context, Bitmap bitmap, String name, String folder) {
        return saveToGallery(context, bitmap, name, folder, Bitmap.CompressFormat.JPEG);
    }

    /** Writes bitmap to a cache file, then puts it into the gallery as DCIM/folder/name. */
    private static boolean saveToGallery(Context context, Bitmap bitmap, String name, String folder, Bitmap.CompressFormat format) {
        if (bitmap == null || folder == null) {
            return false;
        }
        File temp = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            if (!bitmap.compress(format, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        MediaSaver.copyToGallery(context, temp.getPath(), name, folder);
        return temp.delete();
    }

    /** Asks for prime (the billing screen listens for show_prime_view); snapshot is the picture it may show. */
    public static void showPrimeDialog(Activity activity, Bitmap snapshot) {
        cachedBitmap = snapshot;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
    }
}
