package app.camera.record;

/**
 * Stand-in for the video encoder's frame input: this build has no encoder, so the frame posted by
 * the camera controller is only kept until the next one.
 */
public class FrameTask implements Runnable {
    public static byte[] lastFrame;
    public final byte[] data;

    public FrameTask(byte[] data) {
        this.data = data;
    }

    @Override
    public void run() {
        lastFrame = data;
    }
}
