/*
 * Keeps a single loading dialog in static fields. showProgressDialog inflates a layout with a
 * message and a RotateLoading spinner into a transparent, vertically centered Dialog, and
 * dismissProgressDialog closes it. progressShowing gates showing, so a call while a dialog is up
 * is ignored rather than stacking a second one, and the dismiss listener resets the state so the
 * next call can build a fresh dialog.
 */
package app.update;

import app.editor.base.common.util.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.camera.function.main.loading.RotateLoading;
import com.bramerel.app.R;

public class ProgressDialogHelper {
    public static Dialog progressDialog;
    /**
     * Set true only after show() succeeds, so a failed show leaves it false and the next call
     * tries again; it is cleared by dismissProgressDialog and by the dismiss listener.
     */
    public static boolean progressShowing;

    public static void dismissProgressDialog() {
        try {
            // Does nothing when no dialog is stored or it is no longer showing; progressShowing is
            // reset here at once rather than waiting for the dismiss listener.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressShowing = false;
            }
        } catch (Exception e) {

        }
    }

    public static void showProgressDialog(Context context, String message) {
        if (!progressShowing) {
            View v = View.inflate(context, R.layout.dialog_progress_loading, null);
            TextView msg = v.findViewById(R.id.msg);
            msg.setText(message);

            progressDialog = new Dialog(context);
            progressDialog.setContentView(v);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The framework title divider may not exist; getIdentifier then yields 0 and the
            // lookup may find no view, hence the null check.
            int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = progressDialog.findViewById(divierId);
            if (divider != null)
                divider.setBackgroundColor(Color.TRANSPARENT);
            final RotateLoading loading = v.findViewById(R.id.progress);
            // The first package check that matches picks the spinner color; when none matches,
            // RotateLoading keeps its own color.
            if (AppUtils.isCoolMiCamera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.cool_mi_accent_color));
            else if (AppUtils.isOneS20Camera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.cool_s20_accent_color));
            else if (AppUtils.isOs13Camera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.os13_accent_color));
            else if (AppUtils.isOneHwCamera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.hw_accent_color));
            else if (AppUtils.isOneS10Camera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.s10_accent_color));
            else if (AppUtils.isS20Camera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.s20_accent_color));
            else if (AppUtils.isSCamera2(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.s2_accent_color));
            else if (AppUtils.isMixCamera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.mix_accent_color));
            else if (AppUtils.isOs14Camera(context.getPackageName()))
                loading.setLoadingColor(context.getResources().getColor(R.color.os14_accent_color));
            loading.start();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        loading.stop();
                        msg.setText("Loading...");
                        // The identity check keeps a late dismissal of an older dialog from
                        // clearing the fields of a dialog created after it.
                        if (progressDialog == dialog) {
                            progressDialog = null;
                            progressShowing = false;
                        }
                    } catch (Exception e) {

                    }

                }
            });
            try {
                progressDialog.show();
                progressShowing = true;
                // Size and gravity are applied to the window after show(). The dialog can be
                // cancelled with back, which also runs the dismiss listener, but touches outside
                // it are ignored.
                WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER_VERTICAL;
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setAttributes(attributes);
            } catch (Exception e) {

            }
        }
    }

}
