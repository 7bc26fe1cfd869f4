package app.camera.record;

/**
 * One preview frame for the video encoder. The camera reuses its buffer for the next frame, so
 * the frame is copied when posted, with its time on the recording's clock (the pauses so far
 * taken off); a frame that arrives while the recording is paused is dropped.
 */
public class FrameTask implements Runnable {
    public final byte[] data;
    public final VideoEncoder encoder = RecordClock.encoder;
    public final boolean dropped = RecordClock.paused;
    public final long time = System.currentTimeMillis() - (encoder != null ? encoder.pausedTotal : 0);

    public FrameTask(byte[] data) {
        this.data = data.clone();
    }

    @Override
    public void run() {
        if (encoder != null && !dropped) {
            encoder.encode(data, time);
        }
    }
}
