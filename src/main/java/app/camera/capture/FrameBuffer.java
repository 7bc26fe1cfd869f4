package app.camera.capture;

/**
 * One half of the preview double buffer.
 */
public class FrameBuffer {
    public byte[] data;

    /**
     * Keeps the current array when it already holds size bytes.
     */
    public void allocate(int size) {
        if (data == null || data.length < size) {
            data = new byte[size];
        }
    }
}
