package app.core;

/**
 * The app-wide state that the camera screen's gates read (AppCheckUtils.isBlocked): while blocked
 * is set the preview does not start and the filter, sticker, colour-temperature, random-filter and
 * remove-effect taps do nothing. It starts unset.
 */
public class AppState {
    private static final AppState CURRENT = new AppState();

    public volatile boolean blocked;

    public static AppState current() {
        return CURRENT;
    }
}
