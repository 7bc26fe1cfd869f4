/*
 * Shows a dialog inflated from the dialog_rate layout, with a rate button and a later button.
 * showRateDialog first checks that the activity is still usable and then calls
 * showRateDialogLegacy. That method wires both buttons to dismiss the dialog. The rate button also
 * records the preference and passes the app's own package name to openStorePage, which tries a
 * market: link first and the web store page second.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.one.hw.camera.R;

/**
 * Asks the user to rate the app. "Rate" opens the app's store page and stops further prompts
 * (prime_is_need_to_show_rate_dialog = false); "Later" only closes the dialog.
 */
public class RateDialogHelper {
    /** Counts the prompting taps of all callers together; they reset it. */
    public static int clickCount;

    public static void showRateDialog(Activity activity) {
        // An activity that is finishing can no longer host a dialog, so in that case the prompt is
        // skipped.
        if (activity.isFinishing()) return;
        showRateDialogLegacy(activity);
    }

    public static void showRateDialogLegacy(final Context context) {
        final Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_rate, null);
        dialog.setContentView(view);
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is written before the store is opened, so it is stored even when no
                // store app or browser can be launched.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                openStorePage(context, context.getPackageName());
            }
        });
        view.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any exception thrown by show is ignored, and the prompt then does not appear.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    public static void openStorePage(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // A context that is not an activity has no task to start into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the market: scheme, the same intent is retried with the https
            // store page. If that also fails, nothing happens.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
