package app.image.editor.editimage.text.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * The text tool's fonts: the first is the system face; the others are downloaded into filesDir + fontDir.
 */
public class FontConfig {

    public static final String fontDir = "/fonts/";
    public static final String[] fontNames = {"Default", "Serif", "Script", "Mono"};
    public static final String[] fontFileNames = {"", "serif.ttf", "script.ttf", "mono.ttf"};
    public static final String[] fontUrls = {"", "https://assets.example/edit/fonts/serif.ttf",
            "https://assets.example/edit/fonts/script.ttf", "https://assets.example/edit/fonts/mono.ttf"};

    public static File fontFile(Context context, int index) {
        return new File(context.getFilesDir() + fontDir, fontFileNames[index]);
    }

    public static boolean isFontDownloaded(Context context, int index) {
        return index == 0 || fontFile(context, index).isFile();
    }

    /** The face of a font on the device; the system face for the first or an unreadable file. */
    public static Typeface getTypeface(Context context, int index) {
        try {
            return index == 0 ? Typeface.DEFAULT : Typeface.createFromFile(fontFile(context, index));
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
