package app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Small shared steps: local broadcasts, preference writes, string building, tints and dialogs.
 */
public class AppUtil {

    /** Sends an in-app broadcast with the given action. */
    public static void sendLocalBroadcast(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    /** Stores value under key in the default preferences; null removes the value. */
    public static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** Stores the current time in milliseconds under key. */
    public static void putCurrentTime(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, System.currentTimeMillis()).apply();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAndToString(StringBuilder builder, Object part, String tail) {
        return builder.append(part).append(tail).toString();
    }

    /** Appends the app's files folder (where downloads are put, under "camera"). */
    public static void appendBaseDir(Context context, StringBuilder builder) {
        builder.append(context.getFilesDir().getAbsolutePath());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Tints the image with the colour resource. */
    public static void tintImageView(Context context, int colorRes, ImageView imageView) {
        imageView.setColorFilter(context.getResources().getColor(colorRes));
    }

    /** Sets the text colour from the colour resource. */
    public static void applyAccentTextTint(Context context, int colorRes, TextView textView) {
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /** Puts view into the dialog, on a window background of the colour resource. */
    public static void initDialog(Dialog dialog, View view, int colorRes) {
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(colorRes);
    }

    /** current / total * unit * scale as a whole number, e.g. a download percentage. */
    public static int computeProgress(float current, float total, float unit, float scale) {
        return (int) (current / total * unit * scale);
    }
}
