/*
 * Handles an OkGo string response holding a JSON config. It stamps "data_request_time" and saves
 * three interval settings as trimmed strings in the default preferences. When transfer_s_pkgname
 * equals this app's package name, it shows transfer_msg in a non-cancelable dialog on the UI
 * thread. The update button opens the store page for transfer_t_pkgname. The later button bumps
 * AdEventTracker.clickLaterCount and saves it as "click_later_count", which the next dialog reads
 * to disable later at exactly 3. Any parse or key error is caught and ends handling quietly.
 */
package app.update;


import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.app.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class UpdateChecker extends StringCallback {
    public final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<String> response) {
        if (response.body() == null) return;
        // Stamped before parsing, so a body that is not valid JSON still updates it.
        app.common.AppUtil.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "data_request_time");
        try {
            // Every "~" and "/" in the body becomes "_", values included, so a field holding "a/b"
            // is read as "a_b".
            String data = response.body().replace("~", "_").replace("/", "_");
            JSONObject jsonObject = new JSONObject(data);
            // getString throws for a missing key, so a missing key among these first four stops
            // handling before any setting is saved; a later missing key stops it partway, after
            // the earlier puts.
            String source = jsonObject.getString("transfer_s_pkgname");
            String target = jsonObject.getString("transfer_t_pkgname");
            String tips = jsonObject.getString("transfer_msg");
            // Throws for a non-numeric interval, which skips storing the settings below
            Integer.valueOf(jsonObject.getString("ad_interval_sec"));

            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("fb_show_interval_times", jsonObject.getString("fb_show_interval_times").toString().trim()).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ad_interval_sec", jsonObject.getString("ad_interval_sec").toString().trim()).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("iab_pop_interval_hour", jsonObject.getString("iab_pop_interval_hour").toString().trim()).apply();

            // This check comes after the puts, so the settings are saved even when no dialog
            // follows.
            if (source.equals("") || target.equals(""))
                return;

            // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
            // otherwise.
            if (source.equals(activity.getPackageName()))
                activity.runOnUiThread(new UpdateDialogRunnable(this, tips, target));
        } catch (Exception e) {

        }
    }

    private static class UpdateDialogRunnable implements Runnable {
        private final UpdateChecker updateChecker;
        private final String message;
        private final String targetPackage;

        UpdateDialogRunnable(UpdateChecker updateChecker, String message, String targetPackage) {
            this.updateChecker = updateChecker;
            this.message = message;
            this.targetPackage = targetPackage;
        }

        @Override
        public void run() {
            int clickLaterCount = PreferenceManager.getDefaultSharedPreferences(updateChecker.activity).getInt("click_later_count", 0);
            View dialogView = View.inflate(updateChecker.activity, R.layout.dialog_update, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(updateChecker.activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            TextView content = dialogView.findViewById(R.id.content);
            TextView update = dialogView.findViewById(R.id.update);
            TextView later = dialogView.findViewById(R.id.later);
            content.setText(message);
            // The test is equality: at 3, later is recolored and disabled, and since the dialog is
            // not cancelable only update can then close it. A count of 2 or 4 leaves later
            // enabled.
            if (clickLaterCount == 3) {
                later.setTextColor(-6710887);
                later.setEnabled(false);
            }
            AlertDialog alertDialog = dialogBuilder.create();
            update.setOnClickListener(new UpdateClickListener(this, alertDialog));
            later.setOnClickListener(new LaterClickListener(this, alertDialog));
            try {
                alertDialog.show();
            } catch (Exception ex) {
            }

        }

        private static class UpdateClickListener implements View.OnClickListener {
            private final UpdateDialogRunnable runnable;
            private final AlertDialog dialog;

            UpdateClickListener(UpdateDialogRunnable runnable, AlertDialog dialog) {
                this.runnable = runnable;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                RateDialogHelper.openStorePage(runnable.updateChecker.activity, runnable.targetPackage);
            }
        }

        private static class LaterClickListener implements View.OnClickListener {
            private final UpdateDialogRunnable runnable;
            private final AlertDialog dialog;

            LaterClickListener(UpdateDialogRunnable runnable, AlertDialog dialog) {
                this.runnable = runnable;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // The count written is the static value plus one, not the value read from
                // preferences when the dialog was built.
                AdEventTracker.clickLaterCount++;
                PreferenceManager.getDefaultSharedPreferences(runnable.updateChecker.activity).edit().putInt("click_later_count", AdEventTracker.clickLaterCount).apply();
                dialog.dismiss();
            }
        }
    }

}
