package app.camera.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.PopupWindow;

/**
 * Screen size and navigation bar facts for laying out the preview.
 */
public class ScreenUtil {
    /** True while the device's navigation bar is there but hidden by the user; set by hasNavigationBar. */
    public static boolean navigationBarHidden;

    /** Width of the display area in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height of the display area in pixels (without a shown navigation bar). */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Whether the device shows an on-screen navigation bar; also refreshes navigationBarHidden. */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = id > 0 && resources.getBoolean(id);
        navigationBarHidden = hasBar
                && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
        return hasBar;
    }

    public static boolean isShowing(PopupWindow popupWindow) {
        return popupWindow != null && popupWindow.isShowing();
    }
}
