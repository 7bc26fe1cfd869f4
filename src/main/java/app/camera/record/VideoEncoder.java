package app.camera.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The video recorder: NV21 preview frames in, one H.264 (video/avc) track muxed into an .mp4 out.
 * start() opens the codec and the muxer and a "record" thread whose handler becomes
 * RecordClock.handler; the camera controller posts each frame there as a FrameTask. Frames that
 * come while RecordClock.paused are dropped, and the summed pause lengths are taken off the
 * timestamps of the frames after them. speed scales the timeline (2 plays twice as fast).
 */
public class VideoEncoder implements PausableTask {
    public final File file;
    public final int width;
    public final int height;
    public final float speed;
    public final MediaCodec codec;
    public final MediaMuxer muxer;
    public final HandlerThread thread = new HandlerThread("record");
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    public int track = -1;
    public long startTime;
    public volatile long pausedTotal;
    public long lastTimeUs = -1;
    /** Frames handed to the codec. */
    public int frames;

    public VideoEncoder(File file, int width, int height, float speed) throws IOException {
        this.file = file;
        this.width = width;
        this.height = height;
        this.speed = speed;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            codec.release();
            throw e;
        }
    }

    /** Starts the codec and the record thread and lets the camera's frames in. */
    public void start() {
        codec.start();
        thread.start();
        startTime = System.currentTimeMillis();
        RecordClock.encoder = this;
        RecordClock.handler = new Handler(thread.getLooper());
        RecordClock.paused = false;
        RecordClock.pauseTime = 0;
        RecordClock.stopped = false;
        RecordClock.enabled = true;
    }

    @Override
    public void pause() {
        RecordClock.pauseTime = System.currentTimeMillis();
        RecordClock.paused = true;
    }

    @Override
    public void resume() {
        RecordClock.pauseTime = System.currentTimeMillis() - RecordClock.pauseTime;
        pausedTotal += RecordClock.pauseTime;
        RecordClock.paused = false;
    }

    /**
     * On the record thread: one NV21 frame into the codec as NV12 (YUV420 semi-planar, U before V).
     * time is the frame's arrival less the pauses before it, in ms.
     */
    public void encode(byte[] nv21, long time) {
        if (nv21.length < width * height * 3 / 2) {
            return;
        }
        int index = codec.dequeueInputBuffer(10000);
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        int ySize = width * height;
        input.put(nv21, 0, ySize);
        for (int i = ySize; i + 1 < ySize * 3 / 2; i += 2) {
            input.put(nv21[i + 1]);
            input.put(nv21[i]);
        }
        long timeUs = (long) ((time - startTime) * 1000 / speed);
        lastTimeUs = Math.max(timeUs, lastTimeUs + 1);
        codec.queueInputBuffer(index, 0, ySize * 3 / 2, lastTimeUs, 0);
        frames++;
        drain(false);
    }

    /** Moves the codec's output into the muxer; at the end, until the end-of-stream buffer. */
    public void drain(boolean end) {
        for (int tries = 0; tries < 100; ) {
            int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    output.position(info.offset).limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!end) {
                return;
            } else {
                tries++;
            }
        }
    }

    /**
     * Stops the frames, lets the record thread write what it holds, ends the stream and closes the
     * file. Returns whether the file got any frame.
     */
    public boolean finish() {
        RecordClock.enabled = false;
        RecordClock.stopped = true;
        RecordClock.encoder = null;
        thread.quitSafely();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, lastTimeUs + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
            codec.stop();
            if (track >= 0) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            // a codec or muxer that failed leaves what was written
        } finally {
            codec.release();
            muxer.release();
        }
        return frames > 0;
    }
}
