package app.camera.record;

import android.os.Handler;

/**
 * Shared recording state: while enabled and not stopped, the camera controller posts each preview
 * frame as a FrameTask to handler. pauseTime holds the pause start, then the pause length.
 */
public class RecordClock {
    public static boolean enabled;
    public static boolean stopped;
    public static boolean paused;
    public static long pauseTime;
    public static Handler handler;
    /** The recorder the frames go to while a video records. */
    public static VideoEncoder encoder;
}
