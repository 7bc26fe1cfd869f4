/*
 * Drives the legacy android.hardware.Camera for the capture screen: it opens a camera by facing,
 * picks picture and preview sizes from the app level and user preferences, runs the preview and
 * takes single or bracketed photos. Preview frames flow from onPreviewFrame into one of two
 * FrameBuffers selected by bufferIndex and on to GLRender, while a PreviewLoop thread flips
 * bufferIndex once per frame. Both sides lock this object and meet through wait/notify on
 * frameReady. captureAndSave hands each JPEG to a renderer task, or in burst mode gathers frames
 * at successive exposure compensations through scheduleCapture, then merges, decorates and saves
 * them. openCamera has to run before startPreview, and restartCamera calls stopPreview,
 * releaseCamera, openCamera and startPreview in that order.
 */
package app.camera.capture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.renderscript.RSRuntimeException;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.click.AppUtils;
import app.camera.click.BitmapSaver;
import app.camera.click.ResolutionPicker;
import app.camera.preview.CameraCallbacks;
import app.camera.preview.PreviewEventListener;
import app.camera.preview.PreviewHostRefListener;
import app.camera.preview.PreviewSaveCallback;
import app.camera.preview.SingleShotDefaultTask;
import app.camera.preview.SingleShotFilterTask;
import app.camera.preview.SingleShotRetryTask;
import app.camera.preview.SingleShotSaveTask;
import app.camera.preview.SingleShotTask;
import app.camera.preview.ViewSizeTask;
import app.camera.record.FrameTask;
import app.camera.record.RecordClock;
import app.camera.util.AppCheckUtils;
import app.camera.util.FileNameUtil;
import app.camera.util.ScreenUtil;
import app.update.ImageUtils;
import app.toast.ToastUtil;
import app.core.AppState;
import app.media.MediaSaver;
import app.settings.AppSettings;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.hdr.HDRProcessor;
import com.camera.function.main.hdr.HDRProcessorException;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraController implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {

    /**
     * Host reference whose PreviewHostRefListener view gets a render request in onFrameAvailable;
     * when null, new texture frames trigger no redraw.
     */
    public CameraCallbacks.PreviewHostRef frameListener;

    /**
     * Target handed to camera.setPreviewTexture on each startPreview; if that call fails, the
     * failure is ignored and the preview is still started.
     */
    public SurfaceTexture previewTexture;

    /**
     * Size of the chosen picture, copied from pictureSize at the end of size selection in
     * openCamera; static, so every instance and other classes see the values for the last camera
     * configured.
     */
    public static int pictureHeight;
    public static int pictureWidth;

    /**
     * Index passed to Camera.open, set from findCameraIdByFacing on each openCamera; 0 also stands
     * for the case where no camera matched the requested facing.
     */
    public int cameraId = 0;
    /**
     * Both sizes are chosen in openCamera: previewSize comes from chooseClosestSize and
     * pictureSize from ResolutionPicker, falling back to the medium pick over all picture sizes.
     */
    public Camera.Size previewSize;
    public Camera.Size pictureSize;
    /**
     * Parameters snapshot read in openCamera, loaded with sizes and stabilization, then written
     * back once with setParameters; the later setters read fresh parameters from the camera
     * instead of this field.
     */
    public Camera.Parameters parameters;

    public Camera camera;
    /**
     * Set once openCamera has configured sizes and buffers, cleared by releaseCamera;
     * restartCamera only stops and releases the camera when it is set.
     */
    public boolean previewReady = false;
    public CameraMainActivity activity;
    public GLRootView glView;

    /**
     * Default to a 640x480 preview until openCamera copies the chosen previewSize;
     * updateUiPreviewSize sends these values to the UI.
     */
    public int previewHeight = 480;
    public int previewWidth = 640;
    /**
     * Zoom as a fraction in 0..1 accumulated by setZoom; appliedZoom is the integer index last
     * sent to the camera by setZoom, and zoomValue holds a copy of it.
     */
    public double zoomLevel = 0;
    public int appliedZoom = 0;
    /**
     * Read only in startPreview, where a false value makes it push the preview size to the UI
     * before starting.
     */
    public Boolean previewRunning = false;
    /**
     * Filled for the open camera by openCamera; getSensorOrientation and the orientation listener
     * read its sensor orientation from here.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Must be a PreviewEventListener, because updateUiPreviewSize casts it to reach the host
     * activity.
     */
    public CameraCallbacks.PreviewEventSink uiTarget;
    public String lastResult;
    /**
     * Burst-mode receiver, cast to GLRender.PhotoListenerImpl once a burst is complete.
     */
    public GLRender.PhotoListener captureHandler;
    public int zoomValue;
    /**
     * Device tilt snapped to 0, 90, 180 or 270 by the orientation listener; getInverseRotation
     * returns the rotation that undoes it.
     */
    public int deviceOrientation;
    /**
     * Sensor orientation combined with device tilt by the orientation listener, counter-rotated
     * when the renderer is front-facing; 90 until the first orientation event arrives.
     */
    public int rotation = 90;
    /**
     * Number of frames to gather before a burst is merged; burstFrames grows by one JPEG per
     * capture until it reaches this count.
     */
    public int burstTarget;
    public boolean burstMode;
    /**
     * JPEG data in capture order, index 0 being the first shot of the burst; cleared once a full
     * burst has been handled.
     */
    public final List<byte[]> burstFrames = new ArrayList<>();
    public int burstSize = 3;
    /**
     * Single-shot receiver, cast to GLRender.CaptureListenerImpl for every non-burst capture.
     */
    public GLRender.CaptureListener captureTarget;
    /**
     * Exposure compensation per burst frame: frame i is requested at element i, and element 0 is
     * restored when the burst is complete.
     */
    public List<Integer> exposureCompensations;
    public double zoomStep = 2;
    /**
     * Clockwise preview rotation computed by updateDisplayOrientation from sensor orientation and
     * display rotation.
     */
    public int displayOrientation;
    /**
     * Renderer that receives each preview frame; its frontFacing flag also steers flash modes,
     * rotation, size choice and which camera restartCamera reopens.
     */
    public GLRender glRender;

    /**
     * Double buffer: onPreviewFrame copies into frameBuffers[bufferIndex] and PreviewLoop flips
     * bufferIndex, so after each flip 1 - bufferIndex holds the frame just copied.
     */
    public FrameBuffer[] frameBuffers;
    public int bufferIndex;
    /**
     * Single buffer queued with addCallbackBuffer; with setPreviewCallbackWithBuffer the camera
     * only delivers frames while a buffer is queued, so onPreviewFrame queues it again after every
     * frame.
     */
    public byte[] callbackBuffer;
    /**
     * Identity check for PreviewLoop: a loop keeps running only while this field still refers to
     * its own thread.
     */
    public Thread previewThread;
    public boolean stopRequested;
    /**
     * Set by onPreviewFrame after each copy and cleared by PreviewLoop after it flips the buffer;
     * both sides access it under this object's lock.
     */
    public boolean frameReady;
    /**
     * At most one listener is active at a time: openCamera disables the old one before creating
     * another, and releaseCamera disables it.
     */
    private OrientationEventListener orientationListener;

    /**
     * Walks camera ids from 0 upward and returns the first whose facing matches. When none matches
     * or the camera service throws, 0 comes back, so asking for a front camera on a device with
     * only a back camera yields camera 0.
     */
    public static int findCameraIdByFacing(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();

            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Creates both frame buffers empty; their arrays are sized later in openCamera from the chosen
     * preview size. glRootView is read here, so the activity must have created it before this
     * constructor runs.
     */
    public CameraController(CameraMainActivity activity) {
        this.activity = activity;
        this.bufferIndex = 0;
        this.frameBuffers = new FrameBuffer[2];
        this.frameBuffers[0] = new FrameBuffer();
        this.frameBuffers[1] = new FrameBuffer();
        this.glView = activity.glRootView;
    }

    /**
     * Points the open camera at previewTexture, starts the preview through resumePreview and then
     * launches a fresh PreviewLoop. Does nothing when no camera is open, so openCamera has to come
     * first.
     */
    public void startPreview() {
        // Returns before touching the camera while the current app state is blocked.
        if (AppCheckUtils.isBlocked(AppState.current())) {
            return;
        }
        if (camera != null) {
            try {
                camera.setPreviewTexture(previewTexture);
            } catch (Exception ignored) {
            }
            if (!previewRunning) {
                updateUiPreviewSize();
            }

            // resumePreview also restarts face detection when the helper has it enabled.
            resumePreview();

            try {
                // Installing the new thread as previewThread under the lock makes any earlier loop
                // see that it has been replaced the next time it wakes. Resetting the flags keeps
                // a stale frameReady or stop request from reaching the new loop.
                synchronized (this) {
                    frameReady = false;
                    stopRequested = false;
                    previewThread = new Thread(new PreviewLoop());
                    previewThread.start();
                }
            } catch (Exception | OutOfMemoryError ignored) {
            }
        }
    }

    // Swaps the preview double buffer each time a new frame has been copied.
    public class PreviewLoop implements Runnable {
        @Override
        public void run() {
            // Each pass waits for a frame, a stop or a replacement, flips once per ready frame,
            // and ends as soon as stopRequested is set or previewThread points to another thread.
            boolean current;
            do {
                synchronized (CameraController.this) {
                    try {
                        // An interrupt is ignored and the loop simply checks its conditions again.
                        // Only stopRequested, or a newer loop replacing this one, ends the thread.
                        while (!frameReady && !stopRequested
                                && previewThread == Thread.currentThread()) {
                            // wait releases the controller lock, letting onPreviewFrame take it to
                            // copy the next frame and call notify.
                            CameraController.this.wait();
                        }
                    } catch (InterruptedException ignored) {
                    }
                    // current turns false when stopPreview has nulled previewThread or
                    // startPreview has installed another loop; this thread then exits without
                    // flipping.
                    current = previewThread == Thread.currentThread();
                    if (frameReady && current) {
                        // The next copy in onPreviewFrame goes to the other buffer; for example
                        // index 0 becomes 1, and 1 becomes 0.
                        bufferIndex = 1 - bufferIndex;
                        frameReady = false;
                    }
                }
            } while (!stopRequested && current);
        }
    }

    /**
     * Ends the preview: stopRequested and notify wake a waiting PreviewLoop so it exits, and
     * clearing previewThread makes its identity check fail as well. Does nothing without an open
     * camera.
     */
    public void stopPreview() {
        synchronized (this) {
            try {
                if (camera != null) {
                    stopRequested = true;
                    synchronized (this) {
                        this.notify();
                    }
                    previewThread = null;
                    camera.stopPreview();
                }
            } catch (Exception | Error ignored) {
            }
        }
    }

    /**
     * True only for the auto and macro focus modes, where focusing happens through explicit
     * autoFocus calls; false when no camera is open or reading parameters fails.
     */
    public boolean isAutoFocus() {
        boolean value = false;
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();

                String mode = p.getFocusMode();

                if (mode != null) {
                    value = mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                            || mode.equals(Camera.Parameters.FOCUS_MODE_MACRO);
                }

            }
        } catch (Exception ignored) {
        }
        return value;
    }


    /**
     * Takes a picture whose JPEG is discarded; the callback only restarts the preview, which
     * takePicture leaves stopped.
     */
    public final void takePhoto() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        // Shutter sound is off by default; an empty ShutterCallback is passed only when it is
        // enabled, together with enableShutterSound set to the same value.
        boolean enabled =
                preferences.getBoolean("preference_shutter_sound", false);

        Camera.ShutterCallback shutter = enabled ? new Camera.ShutterCallback() {
            @Override
            public void onShutter() {}
        } : null;
        if (camera != null) {
            camera.enableShutterSound(enabled);
        }
        Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                resumePreview();
            }
        };
        try {
            if (camera != null) {
                camera.takePicture(shutter, null, jpegCallback);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Takes one picture and processes its JPEG on a background thread, either as one frame of a
     * burst or as a single shot routed to a renderer task.
     */
    public final void captureAndSave() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);

        boolean enabled =
                preferences.getBoolean("preference_shutter_sound", false);

        Camera.ShutterCallback shutter = enabled ? new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        } : null;

        try {
            if (camera != null) {
                camera.enableShutterSound(enabled);
            }
        } catch (Exception ignored) {
        }

        // Callback for the normal path; it resumes the preview first, so the preview runs again
        // while the JPEG is still being processed.
        Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                resumePreview();

                final byte[] arr = data;
                // Processing moves to a new thread so decoding and saving don't block the camera
                // callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // In burst mode every JPEG is added to burstFrames, and nothing is handed
                        // to a renderer until the burst is complete.
                        if (burstMode) {
                            burstFrames.add(arr);
                            // A burst is complete once the list holds burstTarget frames; until
                            // then the else branch below requests the next frame.
                            if (burstFrames.size() >= burstTarget) {
                                if (burstFrames.size() > burstTarget) {
                                    for (int ie = burstFrames.size();
                                         ie > burstTarget; ie--) {
                                    }
                                }

                                // Brings exposure back to the first listed value once all frames
                                // are in.
                                if (exposureCompensations != null
                                        && exposureCompensations.size() > 0)
                                    setExposureCompensation(exposureCompensations.get(0));

                                // Order the bracketed frames: lower half, base frame, upper half.
                                int size = burstFrames.size() / 2;
                                // With three frames size is 1, so jpeg becomes [frame 1, frame 0,
                                // frame 2]; five frames give [1, 2, 0, 3, 4].
                                List<byte[]> jpeg = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    jpeg.add(burstFrames.get(i + 1));
                                }
                                if (burstFrames.size() > 0) {
                                    jpeg.add(burstFrames.get(0));
                                }

                                for (int i = 0; i < size; i++) {
                                    jpeg.add(burstFrames.get(size + 1 + i));
                                }

                                if (captureHandler != null) {
                                    GLRender.PhotoListenerImpl listener =
                                            (GLRender.PhotoListenerImpl) captureHandler;
                                    File exifFile = null;
                                    // The label lets the save steps leave the try early with break
                                    // save while the finally block still deletes the temp file.
                                    save:
                                    try {
                                        // Processing state is set here; each exit path below
                                        // clears it together with onCaptureFinished.
                                        if (listener.render.activity != null) {
                                            listener.render.activity.setProcessing(true);
                                        }
                                        SharedPreferences prefs = listener.render.activity != null
                                                ? PreferenceManager.getDefaultSharedPreferences(listener.render.activity)
                                                : PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                                        // Front mirroring defaults to on; when it is on, the first
                                        // ordered frame is written to a temp file that later steps
                                        // receive as exifFile.
                                        boolean mirror = prefs.getBoolean("preference_f_camera_mirror", true);
                                        if (mirror) {
                                            try {
                                                exifFile = File.createTempFile("scamera_exif", "");
                                                FileOutputStream stream = new FileOutputStream(exifFile);
                                                try {
                                                    if (jpeg.size() > 0) {
                                                        stream.write(jpeg.get(0));
                                                    }
                                                } finally {
                                                    stream.flush();
                                                    stream.close();
                                                }
                                            } catch (IOException e) {
                                                if (listener.render.activity != null) {
                                                    listener.render.activity.setProcessing(false);
                                                    listener.render.activity.onCaptureFinished();
                                                }
                                            }
                                        }

                                        // Index of the base frame within jpeg; with three frames
                                        // (3 - 1) / 2 = 1, the position of frame 0.
                                        int middle = (jpeg.size() - 1) / 2;
                                        List<Bitmap> bitmaps = GLRender.decodeBurst(listener.render, jpeg, middle);
                                        if (bitmaps != null) {
                                            try {
                                                // HDR merging runs only on API 21 and above; on
                                                // older versions the decoded bitmaps are used as
                                                // they came, and bitmaps.get(0) is what gets saved.
                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    listener.render.hdrProcessor.processHdr(bitmaps, true, null, true, null, 0.5F,
                                                            HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
                                                }
                                            } catch (HDRProcessorException e) {
                                                // Error code 1 empties the list, so the save block
                                                // below is skipped; any HDR or RenderScript failure
                                                // also clears the processing state.
                                                if (e.getCode() == 1) {
                                                    bitmaps.clear();
                                                }
                                                if (listener.render.activity != null) {
                                                    listener.render.activity.setProcessing(false);
                                                    listener.render.activity.onCaptureFinished();
                                                }
                                            } catch (RSRuntimeException e) {
                                                if (listener.render.activity != null) {
                                                    listener.render.activity.setProcessing(false);
                                                    listener.render.activity.onCaptureFinished();
                                                }
                                            }
                                            // Saving happens only when at least one bitmap is
                                            // left.
                                            if (bitmaps.size() > 0) {
                                                Bitmap bitmap = bitmaps.get(0);
                                                try {
                                                    // Without an activity there is no storage to save
                                                    // into, so the burst stops here; the finally block
                                                    // still removes the temp file.
                                                    if (listener.render.activity == null) {
                                                        break save;
                                                    }
                                                    // From API 29 the output goes to render.pendingPath;
                                                    // earlier versions get a newly named file in the
                                                    // activity's storage.
                                                    if (Build.VERSION.SDK_INT >= 29) {
                                                        listener.render.outputFile = new File(listener.render.pendingPath);
                                                    } else {
                                                        listener.render.outputFile = listener.render.activity.storage
                                                                .getOutputFile(FileNameUtil.newImageName());
                                                    }
                                                } catch (Exception e) {
                                                    if (listener.render.activity != null) {
                                                        listener.render.activity.setProcessing(false);
                                                        listener.render.activity.onCaptureFinished();
                                                    }
                                                    break save;
                                                }
                                                PreviewSaveCallback saveCallback = new PreviewSaveCallback(listener);
                                                // Rotation is corrected from the first ordered frame
                                                // and its temp EXIF copy before mirroring, date
                                                // stamp and watermark are applied on top.
                                                Bitmap result = listener.render.restoreOrientation(bitmap, jpeg.get(0), exifFile);
                                                String dateFormat = prefs.getString("preference_stamp_dateformat",
                                                        "preference_stamp_dateformat_none");
                                                String timeFormat = prefs.getString("preference_stamp_timeformat",
                                                        "preference_stamp_timeformat_none");
                                                // Stamping is on unless both the date and the time
                                                // format preferences hold their "none" values.
                                                boolean stamp = !(dateFormat.equals("preference_stamp_dateformat_none")
                                                        && timeFormat.equals("preference_stamp_timeformat_none"));
                                                if (listener.render.frontFacing && mirror) {
                                                    result = listener.render.mirror(null, result, exifFile);
                                                }
                                                if (stamp) {
                                                    result = listener.render.stampDate(null, result, exifFile, new Date());
                                                }
                                                // The watermark is off by default and is told
                                                // whether a date stamp was drawn.
                                                Bitmap output = prefs.getBoolean("preference_photo_watermark", false)
                                                        ? listener.render.addWatermark(null, result, exifFile, stamp)
                                                        : result;
                                                // The saved file is handed to the media scanner so
                                                // galleries can list it.
                                                BitmapSaver.saveBitmap(output, listener.render.outputFile.getAbsolutePath(), saveCallback);
                                                listener.render.scanFile(listener.render.outputFile);
                                                // The thumbnail is 100 pixels wide with the aspect
                                                // ratio kept; a 4000x3000 result scales by 0.025 to
                                                // 100x75.
                                                float scale = 100.0F / output.getWidth();
                                                Matrix matrix = new Matrix();
                                                matrix.postScale(scale, scale);
                                                Bitmap thumb = Bitmap.createBitmap(output, 0, 0,
                                                        output.getWidth(), output.getHeight(), matrix, true);
                                                listener.render.updateThumbnail(listener.render.outputFile.getAbsolutePath(), thumb);
                                                // From API 29 the pending file is also copied into a
                                                // gallery folder, and GLRender.lastSavedPath is set
                                                // to the target path. That path is in the activity's
                                                // storage folder, or in a DCIM subfolder picked by
                                                // ImageUtils.isManufacturerEmpty when no activity
                                                // exists.
                                                if (Build.VERSION.SDK_INT >= 29) {
                                                    if (listener.render.activity != null) {
                                                        try {
                                                            String name = FileNameUtil.newImageName();
                                                            String folder = listener.render.activity.storage.getFolderName();
                                                            GLRender.lastSavedPath = listener.render.activity.storage
                                                                    .getOutputFile(name)
                                                                    .getAbsolutePath();
                                                            ((MediaSaver) null).copyToGallery(listener.render.activity,
                                                                    listener.render.pendingPath, name, folder);
                                                        } catch (Exception ignored) {
                                                        }
                                                    } else if (ImageUtils.isManufacturerEmpty()) {
                                                        String name = FileNameUtil.newImageName();
                                                        GLRender.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                                                + File.separator + "Camera" + File.separator + name;
                                                        ((MediaSaver) null).copyToGallery(CameraApplication.instance,
                                                                listener.render.pendingPath, name, "Camera");
                                                    } else {
                                                        String name = FileNameUtil.newImageName();
                                                        GLRender.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                                                + File.separator + "one hw camera" + File.separator + name;
                                                        ((MediaSaver) null).copyToGallery(CameraApplication.instance,
                                                                listener.render.pendingPath, name, "one hw camera");
                                                    }
                                                }
                                                if (listener.render.activity != null) {
                                                    listener.render.activity.setProcessing(false);
                                                    listener.render.activity.onCaptureFinished();
                                                }
                                            }
                                        }
                                    } catch (Exception | OutOfMemoryError e) {
                                        CameraMainActivity host = listener.render.activity;
                                        if (host != null) {
                                            host.setProcessing(false);
                                            listener.render.activity.onCaptureFinished();
                                        }
                                    } finally {
                                        if (exifFile != null) {
                                            exifFile.delete();
                                        }
                                    }
                                }
                                // Cleared even when captureHandler is null, so the next burst
                                // starts from an empty list.
                                burstFrames.clear();
                            } else {
                                // Not enough frames yet: the current count picks the next frame's
                                // compensation. After the first shot of a three-frame burst,
                                // element 1 is set and another capture is scheduled.
                                setExposureCompensation(exposureCompensations.get(burstFrames.size()));
                                scheduleCapture();
                            }
                        } else {
                            if (captureTarget != null) {
                                if (arr != null) {
                                    GLRender.CaptureListenerImpl listener =
                                            (GLRender.CaptureListenerImpl) captureTarget;
                                    try {
                                        // The task is chosen in this order: level 2 while the app
                                        // isn't busy, level 4 in continuous shot, a front-facing
                                        // renderer, and otherwise processing right here.
                                        if (AppSettings.level == 2 && !CameraApplication.busy) {
                                            listener.render.queueTask(new SingleShotTask(listener));
                                        } else if (AppSettings.level == 4 && listener.render.activity.continuousShot) {
                                            listener.render.queueTask(new SingleShotFilterTask(listener));
                                        } else if (listener.render.frontFacing) {
                                            listener.render.queueTask(new SingleShotDefaultTask(listener));
                                        } else if (listener.render.activity != null) {
                                            listener.render.activity.setProcessing(true);
                                            SharedPreferences prefs =
                                                    PreferenceManager.getDefaultSharedPreferences(listener.render.activity);
                                            boolean mirror = prefs.getBoolean("preference_f_camera_mirror", true);
                                            // filtered is true when a filter type other than NONE
                                            // or a nonzero effect level is set.
                                            boolean filtered = !(listener.render.filterType == FilterType.NONE
                                                    && listener.render.effectLevel == 0);
                                            boolean effect = listener.render.activity.isEffectEnabled();
                                            String dateFormat = prefs.getString("preference_stamp_dateformat",
                                                    "preference_stamp_dateformat_none");
                                            String timeFormat = prefs.getString("preference_stamp_timeformat",
                                                    "preference_stamp_timeformat_none");
                                            boolean stamp = !(dateFormat.equals("preference_stamp_dateformat_none")
                                                    && timeFormat.equals("preference_stamp_timeformat_none"));
                                            File exifFile = null;
                                            // A temp copy of the JPEG is written only when
                                            // mirroring, an effect or a filter is on; an
                                            // IOException leaves exifFile null and processing
                                            // continues without it.
                                            if (mirror || effect || filtered) {
                                                try {
                                                    exifFile = File.createTempFile("scamera_exif", "");
                                                    FileOutputStream stream = new FileOutputStream(exifFile);
                                                    try {
                                                        stream.write(arr);
                                                    } finally {
                                                        stream.flush();
                                                        stream.close();
                                                    }
                                                } catch (IOException ignored) {
                                                }
                                            }
                                            // bitmap starts null, and each step takes the raw JPEG
                                            // plus the bitmap built so far, so effect, stamp and
                                            // watermark stack in this order.
                                            Bitmap bitmap = null;
                                            if (listener.render.frontFacing && mirror) {
                                                bitmap = listener.render.mirror(arr, null, exifFile);
                                            }
                                            if (effect) {
                                                bitmap = listener.render.applyEffect(arr, bitmap, exifFile);
                                            }
                                            if (stamp) {
                                                bitmap = listener.render.stampDate(arr, bitmap, exifFile, new Date());
                                            }
                                            if (prefs.getBoolean("preference_photo_watermark", false)) {
                                                bitmap = listener.render.addWatermark(arr, bitmap, exifFile, stamp);
                                            }
                                            // With no filter, effect level, overlay or beauty
                                            // level, the picture is saved on this thread and the
                                            // temp file is deleted at once. Otherwise
                                            // SingleShotSaveTask is queued on glRootView's event
                                            // queue together with the temp file, which is not
                                            // deleted here.
                                            if (listener.render.filterType == FilterType.NONE
                                                    && listener.render.effectLevel == 0
                                                    && !listener.render.activity.isOverlayActive()
                                                    && listener.render.beautyLevel == 0) {
                                                listener.render.savePicture(arr, bitmap);
                                                if (exifFile != null) {
                                                    exifFile.delete();
                                                }
                                            } else {
                                                listener.render.activity.glRootView.queueEvent(
                                                        new SingleShotSaveTask(listener, arr, bitmap, exifFile));
                                            }
                                        }
                                    } catch (Exception | OutOfMemoryError ignored) {
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        };
        try {
            if (camera != null) {
                // If any of these activity flags is set, the JPEG is ignored. The callback queues
                // SingleShotRetryTask, requests a render and resumes the preview, all only when
                // captureTarget is set.
                if (activity.deleteRequested
                        || activity.isTiltShiftOn()
                        || activity.isTiltLineShift()
                        || activity.isCaptureInProgress
                        || activity.isRearCamera()) {
                    camera.takePicture(shutter, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (captureTarget != null) {
                                        GLRender.CaptureListenerImpl listener =
                                                (GLRender.CaptureListenerImpl) captureTarget;
                                        listener.render.queueTask(new SingleShotRetryTask(listener));
                                        glView.requestRender();
                                        resumePreview();
                                    }
                                }
                            }).start();
                        }
                    });
                } else {
                    camera.takePicture(shutter, null, jpegCallback);
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Runs the next captureAndSave 120 ms later through the activity's decor view, so the capture
     * runs on the main thread. Without an activity it captures at once on the calling thread. A
     * flash overlay animation is posted to the UI thread first, except in burst mode or while one
     * is already running.
     */
    public final void scheduleCapture() {
        try {
            if (!burstMode && !CameraApplication.overlayAnimating) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                activity.animateOverlayFlash();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }

            if (activity != null) {
                activity.getWindow().getDecorView().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CameraController.this.captureAndSave();
                                } catch (Exception ignored) {
                                }
                            }
                        },120);
            } else {
                captureAndSave();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Posts a ViewSizeTask to the host activity's UI thread, passing height before width; does
     * nothing when uiTarget is null.
     */
    public void updateUiPreviewSize() {
        if (uiTarget != null) {
            int height = previewHeight;
            int width = previewWidth;
            ((PreviewEventListener) uiTarget).host.activity.runOnUiThread(new ViewSizeTask((PreviewEventListener) uiTarget, height, width));
        }
    }

    /**
     * Holds the controller lock so a focus request can't interleave with openCamera or
     * releaseCamera, which lock the same object; a failing call is ignored.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Uses the same locking as autoFocus and cancels a pending autoFocus request; failures are
     * ignored.
     */
    public void cancelAutoFocus() {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Pairs the selectable option keys with the one currently chosen; built by buildModeOption.
     */
    public static class ModeOption {
        public final List<String> options;
        public final String selectedOption;

        public ModeOption(List<String> options, String selectedOption) {
            this.options = options;
            this.selectedOption = selectedOption;
        }
    }

    /**
     * Returns null unless at least two options are allowed. Keeps current when it is allowed, else
     * fallback, else the first option; for allowed [a, b], current c and fallback b, the result
     * selects b.
     */
    public ModeOption buildModeOption(List<String> allowed, String current, String fallback) {
        if (allowed != null && allowed.size() > 1) {
            if (allowed.contains(current)) {
            } else if (allowed.contains(fallback)) {
                current = fallback;
            } else {
                current = allowed.get(0);
            }
            return new ModeOption(allowed, current);
        }
        return null;
    }

    /**
     * Converts the camera's flash constants to UI keys in a fixed order. A list of at most one
     * mode counts as no real choice: a front-facing renderer then gets flash_off plus a screen
     * flash option, and a rear camera gets an empty list. For example, a rear camera reporting
     * only off yields [].
     */
    public final List<String> mapFlashModes(List<String> cameraModes) {
        ArrayList<String> out = new ArrayList<>();
        if (cameraModes != null) {
            if (cameraModes.contains(Camera.Parameters.FLASH_MODE_OFF)) out.add("flash_off");
            if (cameraModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) out.add("flash_auto");
            if (cameraModes.contains(Camera.Parameters.FLASH_MODE_ON)) out.add("flash_on");
            if (cameraModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) out.add("flash_torch");
            if (cameraModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) out.add("flash_red_eye");
        }
        if (out.size() <= 1) {
            if (glRender.frontFacing) {
                out.clear();
                out.add("flash_off");
                out.add("flash_frontscreen_on");
            } else {
                out.clear();
            }
        }
        return out;
    }

    /**
     * Maps UI keys back to camera constants; the front-screen key and any unknown key both map to
     * FLASH_MODE_OFF, so the camera's own flash stays off for them.
     */
    public final String toCameraFlashMode(String key) {
        switch (key) {
            case "flash_off":
                return Camera.Parameters.FLASH_MODE_OFF;
            case "flash_auto":
                return Camera.Parameters.FLASH_MODE_AUTO;
            case "flash_frontscreen_on":
                return Camera.Parameters.FLASH_MODE_OFF;
            case "flash_torch":
                return Camera.Parameters.FLASH_MODE_TORCH;
            case "flash_on":
                return Camera.Parameters.FLASH_MODE_ON;
            case "flash_red_eye":
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    /**
     * Inverse of the focus mapping; null or an unlisted mode gives an empty string.
     */
    public final String toFocusModeKey(String mode) {
        if (mode != null) {
            if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) return "focus_mode_auto";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_INFINITY))
                return "focus_mode_infinity";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_MACRO))
                return "focus_mode_macro";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) return "focus_mode_fixed";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) return "focus_mode_edof";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                return "focus_mode_continuous_picture";
            if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                return "focus_mode_continuous_video";
        }
        return "";
    }

    /**
     * Keeps the same fixed order as the flash list. focus_mode_locked is offered whenever auto
     * focus is supported, because setFocusModeByKey maps that key to auto.
     */
    public final List<String> mapFocusModes(List<String> cameraModes) {
        ArrayList<String> out = new ArrayList<>();
        if (cameraModes != null) {
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) out.add("focus_mode_auto");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) out.add("focus_mode_infinity");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) out.add("focus_mode_macro");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) out.add("focus_mode_locked");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) out.add("focus_mode_fixed");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_EDOF)) out.add("focus_mode_edof");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) out.add("focus_mode_continuous_picture");
            if (cameraModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) out.add("focus_mode_continuous_video");
        }
        return out;
    }

    /**
     * The literals equal the values of FOCUS_MODE_CONTINUOUS_PICTURE and
     * FOCUS_MODE_CONTINUOUS_VIDEO; false without a camera or on error.
     */
    public boolean isContinuousFocus() {
        boolean value = false;
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();

                String mode = p.getFocusMode();

                if (mode != null) {
                    value =
                            mode.equals("continuous-picture")
                                    || mode.equals("continuous-video");
                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Capability snapshot of the open camera, filled in one call by getCameraCapabilities.
     */
    public static class ExposureRange {

        public float exposureCompensationStep;
        public boolean autoExposureLockSupported;
        public List<Integer> zoomRatios;
        public int maxZoom;
        public boolean zoomSupported;
        public int minExposureCompensation;
        public int maxExposureCompensation;
        public List<Camera.Size> pictureSizes;
        public List<Camera.Size> previewSizes;
        public boolean exposureCompensationSupported;
        public boolean faceDetectionSupported;
        public List<String> flashModes;
        public List<String> focusModes;
    }

    /**
     * Returns null when no camera is open or reading parameters throws; otherwise reads zoom, face
     * detection, exposure, focus, flash and size capabilities into a new snapshot.
     */
    public ExposureRange getCameraCapabilities() {
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                ExposureRange info = new ExposureRange();

                info.zoomSupported = p.isZoomSupported();
                if (info.zoomSupported) {
                    info.maxZoom = p.getMaxZoom();
                    // A NumberFormatException while parsing zoom ratios marks zoom as unsupported
                    // and resets maxZoom and the ratios.
                    try {
                        info.zoomRatios = p.getZoomRatios();
                    } catch (NumberFormatException e) {
                        info.zoomSupported = false;
                        info.maxZoom = 0;
                        info.zoomRatios = null;
                    }
                }

                info.faceDetectionSupported = p.getMaxNumDetectedFaces() > 0;
                info.minExposureCompensation = p.getMinExposureCompensation();
                info.maxExposureCompensation = p.getMaxExposureCompensation();

                Camera.Parameters stepParameters = camera.getParameters();
                // One third of a stop is assumed when the step can't be read.
                float step = 1f / 3f;
                try {
                    step = stepParameters.getExposureCompensationStep();
                } catch (Exception ignored) {
                }
                info.exposureCompensationStep = step;

                // Supported only when both limits are nonzero and differ: -12..12 counts, 0..0
                // does not.
                info.exposureCompensationSupported = info.minExposureCompensation != 0
                        && info.maxExposureCompensation != 0
                        && info.minExposureCompensation != info.maxExposureCompensation;

                List<String> cameraFocusModes = p.getSupportedFocusModes();
                List<String> cameraFlashModes = p.getSupportedFlashModes();

                // Both lists go through the mapping helpers, so they hold UI keys rather than
                // camera constants.
                info.flashModes = mapFlashModes(cameraFlashModes);
                info.focusModes = mapFocusModes(cameraFocusModes);

                p.getMaxNumFocusAreas();

                info.autoExposureLockSupported = p.isAutoExposureLockSupported();

                info.pictureSizes = p.getSupportedPictureSizes();
                info.previewSizes = p.getSupportedPreviewSizes();

                return info;
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * Valid once openCamera has filled cameraInfo; the int field reads 0 before that.
     */
    public int getSensorOrientation() {
        return cameraInfo.orientation;
    }



    /**
     * Value type for a width and a height; two instances are equal when both match.
     */
    public static class Resolution {
        public final int width;
        public final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Resolution)) return false;
            Resolution r = (Resolution) obj;
            return width == r.width && height == r.height;
        }

        @Override
        public int hashCode() {
            // 1920x1080 hashes to 1920 * 31 + 1080 = 60600.
            return width * 31 + height;
        }
    }

    public interface CaptureCallback {
    }


    /**
     * setAutoFocusMoveListener casts any non-null instance to CameraCallbacks.AutoFocusMoveHolder.
     */
    public interface AutoFocusMoveListener {
    }

    /**
     * Keeps sizes within 0.05 of targetRatio and aims at the midpoint between the tallest of them
     * and the one nearest at or above screen height. From sizes at or above screen height, it
     * picks the one nearest that midpoint. With a 1080-pixel screen and 4:3 sizes 640x480,
     * 960x720, 1440x1080, 1920x1440 and 3264x2448, the midpoint is (2448 + 1080) / 2 = 1764. Only
     * 2448 lies above it, so 1080 and 1440 compete below it and 1920x1440 wins. With no ratio
     * match the first size is returned, so sizes must not be empty.
     */
    public Resolution chooseSize(List<Camera.Size> sizes, double targetRatio) {
        List<Camera.Size> listA = new ArrayList<>();

        for (Camera.Size s : sizes) {
            double ratio = (double) s.width / (double) s.height;
            if (Math.abs(ratio - targetRatio) < 0.05) {
                listA.add(s);
            }
        }

        Camera.Size bestTall = null;
        if (listA.size() != 0) {
            int screenH = ScreenUtil.getScreenHeight();
            Camera.Size max = (listA.size() == 0) ? null : listA.get(0);
            for (int i = 1; i < listA.size(); i++) {
                Camera.Size s = listA.get(i);
                if (s.height > max.height) {
                    max = s;
                }
            }

            Camera.Size closestAboveScreen = null;
            if (listA.size() != 0) {
                // closestAboveScreen starts at the first size even when that one is below the
                // screen, and is replaced only by a nearer size that is at least screen height.
                int screenY = ScreenUtil.getScreenHeight();
                closestAboveScreen = listA.get(0);
                for (int i = 1; i < listA.size(); i++) {
                    Camera.Size s = listA.get(i);
                    if (Math.abs(s.height - screenY) < Math.abs(closestAboveScreen.height - screenY)
                            && s.height >= screenY) {
                        closestAboveScreen = s;
                    }
                }
            }

            int m = (max.height + closestAboveScreen.height) / 2;
            ArrayList<Camera.Size> aboveMid = new ArrayList<>();
            for (int i = 0; i < listA.size(); i++) {
                Camera.Size s = listA.get(i);
                if (s.height >= m && s.height >= screenH) aboveMid.add(s);
            }

            Camera.Size smallestAboveMid = closestAboveScreen;
            // With two or more sizes above the midpoint, the one nearest it is taken. Otherwise
            // the search looks between screen height and the midpoint, keeping closestAboveScreen
            // if nothing lies there.
            if (aboveMid.size() > 1) {
                smallestAboveMid = aboveMid.get(0);
                for (int i = 1; i < aboveMid.size(); i++) {
                    Camera.Size s = aboveMid.get(i);
                    if (Math.abs(s.height - m) < Math.abs(smallestAboveMid.height - m)) {
                        smallestAboveMid = s;
                    }
                }
                // On one specific device model, a 3840x2160 pick is swapped for the first
                // candidate whose height and width both differ from those values.
                if (android.os.Build.MODEL.equals("MI MAX")
                        && (android.os.Build.MANUFACTURER.equals("Xiaomi"))
                        && (smallestAboveMid.height == 2160 && smallestAboveMid.width == 3840)) {
                    for (int i = 0; i < aboveMid.size(); i++) {
                        Camera.Size s = aboveMid.get(i);

                        if (s.height != 2160 && s.width != 3840) {
                            smallestAboveMid = s;
                            break;
                        }
                    }
                }
            } else {
                ArrayList<Camera.Size> smallerLists = new ArrayList<>();
                for (int i = 0; i < listA.size(); i++) {
                    Camera.Size s = listA.get(i);
                    if (s.height <= m && s.height >= screenH) {
                        smallerLists.add(s);
                    }
                }

                if (smallerLists.size() > 0) {
                    smallestAboveMid = smallerLists.get(0);
                    for (int i = 1; i < smallerLists.size(); i++) {
                        Camera.Size s = smallerLists.get(i);
                        if (Math.abs(m - s.height) < Math.abs(m - smallestAboveMid.height)) {
                            smallestAboveMid = s;
                        }
                    }
                }
            }

            bestTall = smallestAboveMid;
        }

        if (bestTall != null) {
            return new Resolution(bestTall.width, bestTall.height);
        }
        else {
            return new Resolution(sizes.get(0).width, sizes.get(0).height);
        }
    }

    /**
     * Rotation that undoes deviceOrientation: 90 and 270 swap, 180 stays, and anything else gives
     * 0.
     */
    public int getInverseRotation() {
        switch (deviceOrientation) {
            case 90:
                return 270;
            case 180:
                return 180;
            case 270:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * A single space means no camera or a failed read; an empty string means the focus mode has no
     * key.
     */
    public String getFocusModeName() {
        String name = " ";
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                name = toFocusModeKey(p.getFocusMode());
            }
        } catch (Exception ignored) {
        }
        return name;
    }

    /**
     * Prefers sizes within 0.05 of targetRatio whose height is nearest the shorter display side.
     * If none qualifies, it returns the size with the nearest ratio regardless of height. On a
     * 1080x2340 display with target 16/9, 1920x1080 beats 1280x720. Ties keep the earlier size,
     * and a null list gives null.
     */
    public Camera.Size chooseClosestSize(List<Camera.Size> sizes, double targetRatio) {
        Camera.Size bestMatch = null;
        double bestRatioDiff = Double.MAX_VALUE;

        if (sizes == null) return null;
        android.graphics.Point screenSize = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The shorter side is used so the result is the same in portrait and landscape; a
        // nonpositive value falls back to the display height.
        int screenH = Math.min(screenSize.y, screenSize.x);
        if (screenH <= 0) screenH = screenSize.y;
        double bestH = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double r = ((double) s.width) / (double) s.height;
            if (Math.abs(r - targetRatio) <= 0.05) {
                if (Math.abs(s.height - screenH) < bestH) {
                    bestH = Math.abs(s.height - screenH);
                    bestMatch = s;
                }
            }
        }
        if(bestMatch == null) {
            for (Camera.Size s : sizes) {
                double r = ((double) s.width) / (double) s.height;
                double diff = r - targetRatio;
                if (Math.abs(diff) < bestRatioDiff) {
                    bestRatioDiff = Math.abs(diff);
                    bestMatch = s;
                }
            }
        }
        return bestMatch;
    }


    /**
     * Asks the host's GLSurfaceView to render so the new texture frame is drawn; does nothing
     * without a frameListener or a view.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (frameListener != null) {
            CameraCallbacks.PreviewHostRef host = frameListener;
            GLSurfaceView sv = ((PreviewHostRefListener) host).host.rootView;
            if (sv != null) {
                sv.requestRender();
            }
        }
    }


    /**
     * Runs for each buffered preview frame, under the controller lock for the copy, hand-off and
     * wake-up. It forwards the data to the recorder while recording, copies it into the current
     * frame buffer, and hands that buffer to glRender. It then queues the callback buffer again
     * and wakes PreviewLoop.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        try {
            if (RecordClock.enabled && data.length != 0 && !RecordClock.stopped) {
                // Recording gets its own FrameTask holding the camera's array, posted before the
                // copy below.
                RecordClock.handler.post(new FrameTask(data));
            }
            synchronized (this) {
                try {
                    if (frameBuffers[bufferIndex] != null
                            && frameBuffers[bufferIndex].data != null) {
                        System.arraycopy(
                                data,
                                0,
                                frameBuffers[bufferIndex].data,
                                0,
                                data.length);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A frame longer than the buffer is dropped before frameReady is set, so
                    // PreviewLoop does not flip for it.
                    return;
                }

                // Set before the notify below, so the PreviewLoop it wakes flips only after this
                // copy.
                frameReady = true;

                // glRender receives the buffer just written, before PreviewLoop flips the index.
                if (glRender != null && frameBuffers[bufferIndex] != null) {
                    glRender.onPreviewFrame(0, frameBuffers[bufferIndex].data, cam);
                }

                if (callbackBuffer != null) {
                    // Re-queues the single buffer; without it the camera stops delivering frames
                    // after this one.
                    cam.addCallbackBuffer(callbackBuffer);
                }

                this.notify();
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Face identifier together with its bounding rectangle.
     */
    public static class FaceData {
        public final int faceId;
        public final Rect bounds;

        public FaceData(int faceId, Rect bounds) {
            this.faceId = faceId;
            this.bounds = bounds;
        }
    }

    /**
     * Computes the clockwise preview rotation from the sensor orientation and the current display
     * rotation. Sensor 90 gives 90 at ROTATION_0, 0 at ROTATION_90, and (90 - 270 + 360) % 360 =
     * 180 at ROTATION_270. Adding 360 keeps the result non-negative.
     */
    public void updateDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) CameraApplication.instance
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        displayOrientation = (info.orientation - degrees + 360) % 360;
    }

    /**
     * Opens the front camera when wantFlash is true and the back camera otherwise. It then sets up
     * orientation handling, capability flags, picture and preview sizes and the preview buffers,
     * and applies the parameters. Returns early when the helper already reports ready, and after
     * an open failure, which is recorded as an analytics event.
     */
    public void openCamera(boolean wantFlash) {
        synchronized (this) {
            if (activity != null && activity.getCameraController().isReady()) {
                return;
            }
            this.cameraId = findCameraIdByFacing(wantFlash
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                // An already-open camera is reused rather than opened again.
                if (camera == null) {
                    camera = Camera.open(cameraId);
                }
            } catch (Exception | Error e) {
                MobclickAgent.onEvent(CameraApplication.getInstance(),
                        "camera_startup_failure_para",
                        Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
                return;
            }
            try {
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (Exception ignored) {
            }

            if (camera != null) {
                try {
                    // Camera 0 with sensor 270, or camera 1 with sensor 90, gets display
                    // orientation 0, and a flag in CameraApplication records the case.
                    if (cameraId == 0
                            && getSensorOrientation() == 270) {
                        camera.setDisplayOrientation(0);
                        CameraApplication.rearOrientationFixed = true;
                    } else if (cameraId == 1
                            && getSensorOrientation() == 90) {
                        camera.setDisplayOrientation(0);
                        CameraApplication.frontOrientationFixed = true;
                    }
                } catch (Exception ignored) {
                }

                try {
                    // Registers buffered preview callbacks; frames arrive only after
                    // callbackBuffer is queued further down.
                    camera.setPreviewCallbackWithBuffer(this);
                    updateDisplayOrientation(cameraId);

                    if (orientationListener != null) {
                        orientationListener.disable();
                    }
                    orientationListener = new OrientationEventListener(CameraApplication.getInstance()) {
                        @Override
                        public void onOrientationChanged(int orientation) {
                            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when
                            // the device lies flat.
                            if (orientation == -1) return;

                            // Rounds to the nearest quarter turn: 44 gives 0, 100 gives 90, and
                            // 350 gives 360, which the % 360 below turns into 0.
                            int offset = ((orientation + 45) / 90) * 90;
                            int sensorOrient = cameraInfo.orientation;
                            boolean flipping = glRender != null ? glRender.frontFacing : false;
                            // With sensor 90 and offset 90, the back result is 180 and the front
                            // result is (90 - 90 + 360) % 360 = 0.
                            int backNorm = (sensorOrient + offset) % 360;
                            int frontNorm = (sensorOrient - offset + 360) % 360;
                            int result = (flipping ? frontNorm : backNorm);

                            if (result != rotation) {
                                rotation = result;
                            }

                            int deg = offset % 360;
                            if (deg != deviceOrientation) {
                                deviceOrientation = deg;
                            }
                        }
                    };
                    orientationListener.enable();

                    parameters = camera.getParameters();

                    final List<Camera.Size> pictureSizes =
                            parameters.getSupportedPictureSizes();
                    List<Camera.Size> videoSizes =
                            parameters.getSupportedVideoSizes();
                    final List<Camera.Size> previewSizes =
                            parameters.getSupportedPreviewSizes();

                    // Face detection support and the video size list are published as statics for
                    // use outside this class.
                    ResolutionPicker.faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
                    CameraApplication.cameraSizes = videoSizes;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance());
                    // The capability probe runs only while the first-run flag is unset. It records
                    // 3840x2160 picture support and 1440x1440 video support in preferences, then
                    // sets the flag.
                    boolean isFirstGetPictureSize = pref.getBoolean("first_get_picture_size", true);
                    if (isFirstGetPictureSize) {
                        for (int i = 0; i < pictureSizes.size(); i++) {
                            if (pictureSizes.get(i).width == 3840 && pictureSizes.get(i).height == 2160) {
                                PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .edit()
                                        .putBoolean("is_support_4k_record", true)
                                        .apply();
                                break;
                            }
                        }
                        // getSupportedVideoSizes can return null, and the loop condition covers
                        // that case.
                        for (int i = 0; videoSizes != null && i < videoSizes.size(); i++) {
                            if (videoSizes.get(i).width == 1440 && videoSizes.get(i).height == 1440) {
                                PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .edit()
                                        .putBoolean("is_support_preview_square_1440", true)
                                        .apply();
                                break;
                            }
                        }
                        PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .edit()
                                .putBoolean("first_get_picture_size", false)
                                .apply();
                    }

                    // Stabilization is turned on whenever the camera offers it, whether or not
                    // video mode is active.
                    if (parameters.isVideoStabilizationSupported()) {
                        parameters.setVideoStabilization(true);
                    }

                    // A camera with no flash modes is announced through a local broadcast.
                    List<String> flashSupport = parameters.getSupportedFlashModes();
                    if (flashSupport == null || flashSupport.size() == 0) {
                        LocalBroadcastManager.getInstance(CameraApplication
                                .getInstance())
                                .sendBroadcast(new Intent("is_not_support_flash"));
                    }

                    // Resolution preference per facing, medium by default; glRender must be set
                    // before openCamera because its facing is read here.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    boolean front = glRender.isFrontFacing();
                    String resizePref;
                    if (front) {
                        resizePref = preferences.getString("front_camera_resolution", "front_camera_quality_medium");
                    } else {
                        resizePref = preferences.getString("rear_camera_resolution", "rear_camera_quality_medium");
                    }

                    int h = ScreenUtil.getScreenHeight();
                    int width = ScreenUtil.getScreenWidth();
                    List<Camera.Size> squares = new ArrayList<>();
                    List<Camera.Size> fourThreeSizes = new ArrayList<>();
                    List<Camera.Size> sixNineSize = new ArrayList<>();
                    // Sorts picture sizes into buckets by aspect ratio within 0.05: square, 4:3,
                    // and a third bucket for the screen ratio or 16:9. For example, 4000x3000
                    // (1.333) goes to 4:3 and 4000x2250 (1.778) to the third. Other ratios are
                    // left out.
                    for (Camera.Size size : pictureSizes) {
                        double v = (double) size.width
                                / (double) size.height;
                        if (Math.abs(v - 1.0) < 0.05) {
                            squares.add(size);
                        } else if (Math.abs(v - 4.0 / 3.0) < 0.05) {
                            fourThreeSizes.add(size);
                        } else {
                            if ((Math.abs(v
                                    - (double) width
                                    / (double) h) < 0.05
                                    || Math.abs(v - 16.0 / 9.0) < 0.05)) {
                                sixNineSize.add(size);
                            }
                        }
                    }

                    // The bucket depends on the app level: level 3 uses the third bucket for
                    // full-screen preview and 4:3 otherwise. Level 2 uses squares when the helper
                    // supports 1x1, and levels 0, 1 and 6 use 4:3. Other levels pick nothing here,
                    // and the preview size follows the same ratio as the picture.
                    if (front) {
                        if (AppSettings.getLevel() == 3) {
                            if (CameraMainActivity.fullScreenPreview) {
                                if (resizePref.equals("front_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(sixNineSize);
                                } else if (resizePref.equals("front_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(sixNineSize);
                                } else if (resizePref.equals("front_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(sixNineSize);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 16 / 9);
                            } else {
                                if (resizePref.equals("front_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                            }
                        } else if (AppSettings.getLevel() == 2) {
                            // Three listed device models skip the square bucket on the front
                            // camera and use 4:3.
                            if (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8")
                                    || Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MIX 2S")
                                    || Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8 SE")) {
                                if (resizePref.equals("front_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                            } else if (activity.getCameraController()
                                    .isRatioSupported("1x1")) {
                                if (resizePref.equals("front_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(squares);
                                } else if (resizePref.equals("front_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(squares);
                                } else if (resizePref.equals("front_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(squares);
                                }
                                previewSize = chooseClosestSize(previewSizes, 1.0);
                            } else {
                                if (resizePref.equals("front_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                                } else if (resizePref.equals("front_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                            }
                        } else if (AppSettings.getLevel() == 1
                                || AppSettings.getLevel() == 0
                                || AppSettings.getLevel() == 6) {
                            if (resizePref.equals("front_camera_quality_high")) {
                                pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                            } else if (resizePref.equals("front_camera_quality_medium")) {
                                pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                            } else if (resizePref.equals("front_camera_quality_low")) {
                                pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                            }
                            previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                        }
                    } else {
                        if (AppSettings.getLevel() == 3) {
                            if (CameraMainActivity.fullScreenPreview) {
                                if (resizePref.equals("rear_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(sixNineSize);
                                } else if (resizePref.equals("rear_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(sixNineSize);
                                } else if (resizePref.equals("rear_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(sixNineSize);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 16 / 9);
                            } else {
                                if (resizePref.equals("rear_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                                } else if (resizePref.equals("rear_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                                } else if (resizePref.equals("rear_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                            }
                        } else if (AppSettings.getLevel() == 2) {
                            if (activity.getCameraController()
                                    .isRatioSupported("1x1")) {
                                if (resizePref.equals("rear_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(squares);
                                } else if (resizePref.equals("rear_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(squares);
                                } else if (resizePref.equals("rear_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(squares);
                                }
                                previewSize = chooseClosestSize(previewSizes, 1.0);
                            } else {
                                if (resizePref.equals("rear_camera_quality_high")) {
                                    pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                                } else if (resizePref.equals("rear_camera_quality_medium")) {
                                    pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                                } else if (resizePref.equals("rear_camera_quality_low")) {
                                    pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                                }
                                previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                            }
                        } else if (AppSettings.getLevel() == 1
                                || AppSettings.getLevel() == 0
                                || AppSettings.getLevel() == 6) {
                            if (resizePref.equals("rear_camera_quality_high")) {
                                pictureSize = ResolutionPicker.pickHigh(fourThreeSizes);
                            } else if (resizePref.equals("rear_camera_quality_medium")) {
                                pictureSize = ResolutionPicker.pickMedium(fourThreeSizes);
                            } else if (resizePref.equals("rear_camera_quality_low")) {
                                pictureSize = ResolutionPicker.pickLow(fourThreeSizes);
                            }
                            previewSize = chooseClosestSize(previewSizes, (float) 4 / 3);
                        }
                    }

                    // Video mode replaces the preview size with one matching the chosen video
                    // ratio; for example, 1920x1080 asks for about 1.78.
                    if (activity.isVideoMode()) {
                        int videoW;
                        int videoH;
                        String size;
                        if (!glRender.isFrontFacing()) {
                            // The rear default depends on total memory: VGA up to 1024 MB, HD up
                            // to 2048 MB, FHD above.
                            if (CameraApplication.getTotalMemoryMb() <= 1024) {
                                size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .getString("rear_camera_video_size", "video_size_vga");
                            } else if ((CameraApplication.getTotalMemoryMb() > 1024) && (CameraApplication.getTotalMemoryMb() <= 2048)) {
                                size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .getString("rear_camera_video_size", "video_size_hd");
                            } else {
                                size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .getString("rear_camera_video_size", "video_size_fhd");
                            }

                            switch (size != null ? size : "") {
                                case "video_size_uhd":
                                    videoW = 3840;
                                    videoH = 2160;
                                    break;
                                case "video_size_fhd":
                                    videoW = 1920;
                                    videoH = 1080;
                                    break;
                                case "video_size_1_1":
                                    videoW = 1440;
                                    videoH = 1440;
                                    break;
                                case "video_size_hd":
                                    videoW = 1280;
                                    videoH = 720;
                                    break;
                                case "video_size_vga":
                                default:
                                    videoW = 640;
                                    videoH = 480;
                                    break;
                            }
                        } else {
                            // The front default is VGA up to 1024 MB and HD above; the front
                            // switch has no UHD case, so that value falls to 640x480.
                            if (CameraApplication.getTotalMemoryMb() <= 1024) {
                                size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .getString("front_camera_video_size", "video_size_vga");
                            } else {
                                size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                        .getString("front_camera_video_size", "video_size_hd");
                            }

                            switch (size != null ? size : "") {
                                case "video_size_fhd":
                                    videoW = 1920;
                                    videoH = 1080;
                                    break;
                                case "video_size_1_1":
                                    videoW = 1440;
                                    videoH = 1440;
                                    break;
                                case "video_size_hd":
                                    videoW = 1280;
                                    videoH = 720;
                                    break;
                                case "video_size_vga":
                                default:
                                    videoW = 640;
                                    videoH = 480;
                                    break;
                            }
                        }

                        previewSize = chooseClosestSize(previewSizes,
                                (float) videoW / (float) videoH);
                    }

                    // An empty size bucket (or a level with no branch above) leaves pictureSize
                    // unset; the middle of all picture sizes is used then.
                    if (pictureSize == null) {
                        pictureSize = ResolutionPicker.pickMedium(pictureSizes);
                    }
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                    pictureHeight = pictureSize.height;
                    pictureWidth = pictureSize.width;

                    parameters.setPreviewSize(previewWidth, previewHeight);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);

                    int format = parameters.getPreviewFormat();
                    int bpp = ImageFormat.getBitsPerPixel(format);
                    // Bytes per preview frame; a 12-bit format at 1920x1080 needs 1920 * 1080 * 12
                    // / 8 = 3110400.
                    int frameSize = (previewHeight * previewWidth * bpp) / 8;

                    // Reallocated only when the frame size changes, so reopening at the same size
                    // keeps the existing array.
                    if (callbackBuffer == null || callbackBuffer.length != frameSize) {
                        callbackBuffer = new byte[frameSize];
                    }

                    // Both frame buffers are sized like the callback buffer so onPreviewFrame can
                    // copy a whole frame into either one.
                    frameBuffers[0].allocate(frameSize);
                    frameBuffers[1].allocate(frameSize);

                    camera.addCallbackBuffer(callbackBuffer);

                    try {
                        // A rejected parameter set is ignored, and previewReady is still set
                        // below.
                        camera.setParameters(parameters);
                    } catch (Exception ignored) {
                    }

                    previewReady = true;

                    // Tells the helper to reset its preview and HDR state, and broadcasts
                    // update_hdr_state for other receivers.
                    if (activity != null) {
                        CameraCallbacks callbacks = activity.getCameraController();
                        callbacks.resetPreview();
                        callbacks.updateHdr();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_hdr_state"));
                    }
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        }
    }

    /**
     * Resets zoom, cancels a running countdown and stops orientation updates. It detaches the
     * preview callback before releasing the camera, has the helper release its textures, and
     * clears previewReady.
     */
    public void releaseCamera() {
        try {
            synchronized (this) {
                appliedZoom = 0;
                zoomLevel = 0;

                if (activity.isTimerCountingDown()) {
                    activity.cancelCountdown();
                }

                if (orientationListener != null) {
                    orientationListener.disable();
                }

                if (camera != null) {
                    // The callback is detached first so no frame reaches onPreviewFrame for a
                    // released camera.
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }

                CameraCallbacks callbacks = activity.cameraController;
                if (callbacks != null) {
                    callbacks.releaseTextures();
                }
                previewReady = false;
            }
        } catch (Exception | Error ignored) {
        }
    }


    /**
     * delta is a fraction of the full zoom range, and the sum is clamped into 0..1. With maxZoom
     * 99 and zoomLevel 0.25, a delta of 0.1 gives 0.35 and index (int) 34.65 = 34. The camera zoom
     * changes only when that index differs from appliedZoom.
     */
    public void setZoom(double delta) {
        synchronized (this) {
            try {
                if (camera == null) return;
                Camera.Parameters p = camera.getParameters();

                if (!p.isZoomSupported()) return;

                zoomLevel += delta;

                zoomLevel = Math.max(0, Math.min(zoomLevel, 1));

                int maxZoom = p.getMaxZoom();
                int target = (int) (zoomLevel * maxZoom);

                if (Math.abs(target - appliedZoom) >= 1) {
                    appliedZoom = zoomValue = target;
                    p.setZoom(target);
                }

                // Parameters are written back even when the index is unchanged.
                camera.setParameters(p);
            } catch (Exception | Error ignored) {
            }
        }
    }


    /**
     * Reopens the camera with the facing the renderer currently shows; stop and release happen
     * only when a camera was configured, and zoom starts again from 0.
     */
    public void restartCamera() {
        appliedZoom = 0;
        zoomLevel = 0;

        // Read before release so that the same facing is reopened.
        boolean wasFront = glRender.frontFacing;
        if (previewReady) {
            stopPreview();
            releaseCamera();
        }

        openCamera(wasFront);
        startPreview();
    }

    /**
     * Any non-null listener must be a CameraCallbacks.AutoFocusMoveHolder. The helper's flag and
     * indicator animation change only when the moving state changes, and null removes the
     * callback.
     */
    public void setAutoFocusMoveListener(final AutoFocusMoveListener listener) {
        try {
            if (listener != null) {
                if (camera != null) {
                    camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                        @Override
                        public void onAutoFocusMoving(boolean start, Camera camera) {
                            CameraCallbacks callbacks = ((CameraCallbacks.AutoFocusMoveHolder) listener).callbacks;
                            if (start != callbacks.autoFocusMoving) {
                                callbacks.autoFocusMoving = start;
                                if (callbacks.indicator != null) {
                                    callbacks.indicator.startAnimation(start);
                                }
                            }
                        }
                    });
                }
            } else if (camera != null) {
                camera.setAutoFocusMoveCallback(null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when the value differed from the current one and was applied; an equal or
     * rejected value gives false.
     */
    public boolean setExposureCompensation(int value) {
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                if (value != p.getExposureCompensation()) {
                    p.setExposureCompensation(value);
                    camera.setParameters(p);
                    return true;
                }
            }
        } catch (Exception | Error ignored) {
        }
        return false;
    }

    /**
     * Translates the UI key first; a failure shows an error toast and records an analytics event
     * with the exception message.
     */
    public void setFlashMode(String flashMode) {
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();

                    String s = toCameraFlashMode(flashMode);
                    p.setFlashMode(s);
                    camera.setParameters(p);
                }
            } catch (Exception | Error e) {
                if (activity != null) {
                    try {
                        ToastUtil.makeText(activity,
                                activity.getResources().getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                MobclickAgent.onEvent(CameraApplication.instance, "only_need_flash", e.getMessage());
            }
        }
    }

    /**
     * focus_mode_locked maps to auto, the same as focus_mode_auto. An unknown key leaves the focus
     * mode unchanged, though the parameters are still written back.
     */
    public void setFocusModeByKey(String focusKey) {
        try {
            synchronized (this) {
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();

                    switch (focusKey) {
                        case "focus_mode_auto":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); break;
                        case "focus_mode_locked":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); break;
                        case "focus_mode_infinity":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY); break;
                        case "focus_mode_macro":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO); break;
                        case "focus_mode_fixed":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED); break;
                        case "focus_mode_edof":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF); break;
                        case "focus_mode_continuous_picture":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); break;
                        case "focus_mode_continuous_video":
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); break;
                        default:
                            break;
                    }

                    camera.setParameters(p);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets a raw zoom index without touching zoomLevel or appliedZoom, so a later setZoom
     * continues from its own fraction.
     */
    public void setZoomIndex(int index) {
        synchronized (this) {
            try {
                if (camera == null) {
                    return;
                }

                Camera.Parameters p = camera.getParameters();
                if (!p.isZoomSupported()) return;

                p.setZoom(index);
                camera.setParameters(p);
            } catch (Exception | Error ignored) {
            }
        }
    }

    /**
     * Writes the JPEG rotation for the given display rotation, so the next picture is stored
     * upright.
     */
    public void updateRotation(int rotation) {
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();
                    // Camera.Parameters accepts only 0, 90, 180 or 270 here; other values throw,
                    // and the exception is swallowed below.
                    p.setRotation(rotation);
                    camera.setParameters(p);
                }
            } catch (Exception | Error ignored) {
            }
        }
    }

    /**
     * Called once a (re)opened camera previews: a new Camera object has no focus-move callback,
     * so the helper's listener is registered again.
     */
    public void onPreviewReady() {
        if (activity != null && activity.cameraController != null) {
            setAutoFocusMoveListener(new CameraCallbacks.AutoFocusMoveHolder(activity.cameraController));
        }
    }

    /**
     * Restarts the preview; a failure is recorded as an analytics event and face detection is then
     * skipped. When the helper has face detection enabled, it is started again, since the camera
     * stops it along with the preview, and pending faces are cleared.
     */
    public void resumePreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception | Error e) {
            MobclickAgent.onEvent(CameraApplication.instance,
                    "camera_startpreview_failure_para",
                    Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
            return;
        }
        try {
            if (activity != null) {
                CameraCallbacks callbacks = activity.cameraController;
                if (callbacks != null && callbacks.faceDetectionEnabled) {
                    Camera faceCamera = callbacks.controller.camera;
                    try {
                        faceCamera.startFaceDetection();
                    } catch (Exception ignored) {
                    }
                    CameraCallbacks.pendingFaces = null;
                }
            }
        } catch (Exception | Error ignored) {
        }
    }
}
