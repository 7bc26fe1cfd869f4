/*
 * Wraps a RotateLoading spinner in a dialog that cannot be cancelled and has a transparent window.
 * The spinner's animation is tied to the dialog's visibility.
 */
package core.common.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.camera.function.main.loading.RotateLoading;

/**
 * A spinner dialog shown over a view while work runs (the editor's save). attachTo sizes it to that view.
 */
public class LoadingDialog extends Dialog {
    private final RotateLoading loading;

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        loading = new RotateLoading(context);
        setContentView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void attachTo(View view) {
        // Resizing only happens once the view has been laid out (width above zero); otherwise the
        // window keeps its default size.
        if (view != null && getWindow() != null && view.getWidth() > 0) {
            getWindow().setLayout(view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void show() {
        super.show();
        loading.start();
    }

    @Override
    public void dismiss() {
        // The spinner is stopped before the window goes away, mirroring show(), which starts it
        // only after the window is up.
        loading.stop();
        super.dismiss();
    }
}
