package app.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast kept in the public field toast, so callers can change its view, duration and gravity
 * before show().
 */
public class ToastUtil {
    public Toast toast;

    private ToastUtil(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        return new ToastUtil(Toast.makeText(context, text, duration));
    }

    public static ToastUtil makeText(Context context, int resId, int duration) {
        return new ToastUtil(Toast.makeText(context, resId, duration));
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    public void show() {
        toast.show();
    }
}
