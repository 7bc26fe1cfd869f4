package app.settings;

/**
 * All fields are static, so every caller in the process shares one copy.
 */
public class AppSettings {
    public static boolean paused;
    public static boolean hasCamera;
    /**
     * Set by the indicator steps; the scroller's status check clears it when it switches the mode.
     */
    public static boolean pendingModeChange;
    public static boolean locked;
    public static long lastTime;
    /**
     * Defaults to 3 until something assigns it.
     */
    public static int level=3;

    public static int getLevel() {
        return level;
    }
}
