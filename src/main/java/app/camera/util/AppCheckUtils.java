package app.camera.util;

import android.content.Context;
import android.os.SystemClock;

import com.camera.function.main.ui.CameraApplication;

import app.core.AppState;

/**
 * The guards the camera screen's taps run first: double-tap debounce, camera busy, app blocked.
 */
public class AppCheckUtils {
    /** Taps closer together than this (ms) count as one. */
    public static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime;
    private static long lastViewClickTime;
    private static int lastViewId;

    /** True when less than MIN_CLICK_INTERVAL has passed since lastClickTime (a SystemClock.uptimeMillis() stamp). */
    public static boolean isFastClick(long lastClickTime) {
        long elapsed = SystemClock.uptimeMillis() - lastClickTime;
        return elapsed >= 0 && elapsed < MIN_CLICK_INTERVAL;
    }

    /** True for a tap that follows the last accepted one too soon; an accepted tap is stamped. */
    public static boolean isFastClick(Context context) {
        if (isFastClick(lastClickTime)) {
            return true;
        }
        lastClickTime = SystemClock.uptimeMillis();
        return false;
    }

    /** True while the view viewId was tapped (and accepted) less than MIN_CLICK_INTERVAL ago; an accepted tap is stamped. */
    public static boolean isUsable(int viewId) {
        if (viewId == lastViewId && isFastClick(lastViewClickTime)) {
            return true;
        }
        lastViewId = viewId;
        lastViewClickTime = SystemClock.uptimeMillis();
        return false;
    }

    /** True while the camera is busy (CameraApplication.busy). */
    public static boolean isCameraInUse(Context context) {
        return CameraApplication.busy;
    }

    /** True while the app state is blocked; an unset flag (or no state) is not blocked. */
    public static boolean isBlocked(AppState state) {
        return state != null && state.blocked;
    }
}
