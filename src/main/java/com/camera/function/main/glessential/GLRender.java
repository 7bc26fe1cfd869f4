package com.camera.function.main.glessential;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;
import android.content.SharedPreferences;

import app.camera.capture.CameraController;
import app.camera.record.FilterPair;
import app.camera.record.RecordClock;
import app.camera.record.VideoEncoder;
import app.camera.util.FileNameUtil;
import app.filter.base.BaseImageFilter;
import app.filter.lut.LookUpFilter;
import app.filter.shadertoy.LineBlurFilter;
import app.filter.shadertoy.ZoomBlurFilter;
import app.filter.whitebalance.WhiteBalanceFilter;
import app.media.MediaSaver;
import app.toast.ToastUtil;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.hdr.HDRProcessor;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The preview renderer of GLRootView and the photo post-processing. On the GL thread it draws the
 * camera texture through the active filter (tilt-shift blur, line blur or colour temperature).
 * The capture steps work on Bitmaps in plain Java, so they run without a GL context too: each step
 * takes the raw JPEG and the previous step's bitmap (null = decode the JPEG upright) and returns
 * the next bitmap.
 */
public class GLRender implements GLSurfaceView.Renderer {

    public interface PhotoListener {
    }

    public interface CaptureListener {
    }

    /** Bracketed (HDR) captures report to the renderer through this. */
    public static class PhotoListenerImpl implements PhotoListener {
        public final GLRender render;

        public PhotoListenerImpl(GLRender render) {
            this.render = render;
        }
    }

    /** Single captures report to the renderer through this. */
    public static class CaptureListenerImpl implements CaptureListener {
        public final GLRender render;

        public CaptureListenerImpl(GLRender render) {
            this.render = render;
        }
    }

    /** Replaces one entry of the renderer's filter list (the vignette seek bar uses it). */
    public class FilterGroup {
        public void replaceFilter(Object filter, int index) {
            if (filters.get(index) == vignetteFilter) {
                vignetteFilter = filter;
            }
            filters.set(index, filter);
        }
    }

    /** Path of the last picture as it appears in the gallery. */
    public static String lastSavedPath;

    public final CameraMainActivity activity;
    public final GLSurfaceView glThread;
    public final HDRProcessor hdrProcessor = new HDRProcessor();
    public File outputFile;
    /** App-private file the picture is written to before it is copied into the gallery (API 29+). */
    public String pendingPath;
    public boolean frontFacing;
    public FilterType filterType = FilterType.NONE;
    public int effectLevel;
    public int beautyLevel;
    public boolean isLocked;
    public boolean ready;
    public boolean captureActive;
    public FilterPair filterPair;
    public VideoEncoder encoder;
    public final WhiteBalanceFilter temperatureFilter;
    public final ZoomBlurFilter zoomBlur;
    public final LineBlurFilter lineBlur;
    public volatile LookUpFilter lookUpFilter;
    /** The lookup filter initialised on the GL thread; only the GL thread touches it. */
    private LookUpFilter lookUpInitialised;
    public final List<Object> filters = new ArrayList<>();
    public Object vignetteFilter;
    public boolean vignetteEnabled;
    public float vignetteStrength = 0.5f;
    public final FilterGroup filterGroup = new FilterGroup();
    public int surfaceWidth;
    public int surfaceHeight;
    public float blurCenterX = 0.5f;
    public float blurCenterY = 0.5f;
    public float zoomRadius = 0.4f;
    public float tiltHeight = 0.4f;
    public int zoom;
    public int cameraTextureId;
    /** The last NV21 preview frame and its size as delivered by the camera. */
    public byte[] frame;
    public int frameWidth;
    public int frameHeight;
    public Bitmap capturedBitmap;

    public GLRender(CameraMainActivity activity, GLSurfaceView view) {
        this.activity = activity;
        this.glThread = view;
        temperatureFilter = new WhiteBalanceFilter(activity);
        vignetteFilter = a.a.b.b.g.j.j(FilterType.VIGNETTE_FILTER);
        zoomBlur = new ZoomBlurFilter(activity);
        lineBlur = new LineBlurFilter(activity);
        pendingPath = new File(activity.getFilesDir(), "temp.jpg").getAbsolutePath();
    }

    private CameraController controller() {
        return activity.cameraController != null ? activity.cameraController.controller : null;
    }

    // ---- GL thread ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        temperatureFilter.init();
        zoomBlur.init();
        lineBlur.init();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        cameraTextureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        CameraController controller = controller();
        if (controller != null) {
            SurfaceTexture texture = new SurfaceTexture(cameraTextureId);
            texture.setOnFrameAvailableListener(controller);
            controller.previewTexture = texture;
            // A preview started before the surface existed has no texture yet: attach it now.
            if (controller.previewReady) {
                controller.stopPreview();
                controller.startPreview();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        temperatureFilter.setOutputSize(width, height);
        zoomBlur.setOutputSize(width, height);
        lineBlur.setOutputSize(width, height);
        LookUpFilter lut = lookUpFilter;
        if (lut != null) {
            lut.setOutputSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        CameraController controller = controller();
        if (controller != null && controller.previewTexture != null) {
            controller.previewTexture.updateTexImage();
        }
        LookUpFilter lut = lookUpFilter;
        if (lut != null && lut != lookUpInitialised) {
            lut.init();
            lut.setOutputSize(surfaceWidth, surfaceHeight);
            lookUpInitialised = lut;
        }
        BaseImageFilter filter = temperatureFilter;
        if (activity.isTiltShiftOn()) {
            filter = zoomBlur;
        } else if (activity.isTiltLineShift()) {
            filter = lineBlur;
        } else if (lut != null) {
            filter = lut;
        }
        filter.draw(cameraTextureId);
    }

    /** Asks the GL thread to draw the current frame. */
    public void renderFrame() {
        glThread.requestRender();
    }

    /** Runs a capture task now; its GL-free steps need no GL thread. */
    public void queueTask(Runnable task) {
        task.run();
    }

    // ---- state set by the screen ----

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public void setFilter(FilterType type) {
        filterType = type;
        lookUpFilter = null;
    }

    /** An extra filter is a lookup image at path, loaded on the next GL frame. */
    public void setExtraFilter(String path, FilterType type) {
        filterType = type;
        lookUpFilter = new LookUpFilter(activity, path);
    }

    public void bindPreview(CameraMainActivity activity, int level) {
        effectLevel = level;
    }

    public void setIntensity(int level) {
        beautyLevel = level;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /** The vignette is an entry of the filter list while enabled. */
    public void setVignetteEnabled(boolean enabled) {
        vignetteEnabled = enabled;
        if (enabled) {
            if (!filters.contains(vignetteFilter)) {
                filters.add(vignetteFilter);
            }
        } else {
            filters.remove(vignetteFilter);
        }
    }

    /** Called after a camera switch: onStarted runs once the new camera previews, else onFailed. */
    public void startPreview(int mode, Runnable onStarted, Runnable onFailed) {
        CameraController controller = controller();
        if (controller != null && controller.previewReady) {
            if (onStarted != null) {
                onStarted.run();
            }
        } else if (onFailed != null) {
            onFailed.run();
        }
    }

    /**
     * Records the preview frames into a new VID_ file in the gallery folder, at the preview size
     * and the speed row's choice (faster 2x, slower 0.5x). Without an encoder only the flags flip.
     */
    public void startRecording() {
        CameraController controller = controller();
        File file = activity.storage.getOutputFile("VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        try {
            encoder = new VideoEncoder(file, controller.previewWidth, controller.previewHeight,
                    CameraMainActivity.isSpeedFirst ? 2f : CameraMainActivity.isSpeedThird ? 0.5f : 1f);
        } catch (Exception e) {
            file.delete();
            return;
        }
        encoder.start();
        filterPair = new FilterPair();
        filterPair.first = encoder;
        CameraMainActivity.isEncoderRecording = true;
    }

    /** Ends the recording; returns the video's path, or null when no video was written. */
    public String stopRecording() {
        RecordClock.enabled = false;
        RecordClock.stopped = true;
        CameraMainActivity.isEncoderRecording = false;
        filterPair = null;
        VideoEncoder recorder = encoder;
        encoder = null;
        if (recorder == null) {
            return null;
        }
        if (!recorder.finish()) {
            recorder.file.delete();
            return null;
        }
        return recorder.file.getAbsolutePath();
    }

    public void onPreviewFrame(int index, byte[] data, Camera camera) {
        CameraController controller = controller();
        if (controller != null) {
            frameWidth = controller.previewWidth;
            frameHeight = controller.previewHeight;
        }
        frame = data;
    }

    // ---- frames ----

    /**
     * The current preview frame as shown on screen (turned upright, mirrored for the front
     * camera). Before the first frame it is a black picture of the preview size.
     */
    public Bitmap captureFrame() {
        byte[] data = frame;
        int w = frameWidth;
        int h = frameHeight;
        Bitmap bitmap;
        if (data == null || w <= 0 || h <= 0 || data.length < w * h * 3 / 2) {
            CameraController controller = controller();
            int pw = controller != null ? controller.previewWidth : 640;
            int ph = controller != null ? controller.previewHeight : 480;
            bitmap = Bitmap.createBitmap(ph, pw, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        } else {
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                int uv = w * h + (y >> 1) * w;
                for (int x = 0; x < w; x++) {
                    int lum = (data[y * w + x] & 0xff) - 16;
                    int v = (data[uv + (x & ~1)] & 0xff) - 128;
                    int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
                    int c = Math.max(0, 1192 * lum);
                    int r = clamp((c + 1634 * v) >> 10);
                    int g = clamp((c - 833 * v - 400 * u) >> 10);
                    int b = clamp((c + 2066 * u) >> 10);
                    argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            Bitmap raw = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
            CameraController controller = controller();
            Matrix matrix = new Matrix();
            matrix.postRotate(controller != null ? controller.cameraInfo.orientation : 90);
            if (frontFacing) {
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(raw, 0, 0, w, h, matrix, true);
        }
        capturedBitmap = bitmap;
        return bitmap;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public Bitmap getCapturedBitmap() {
        return capturedBitmap;
    }

    /** A soft copy (down to 1/8 and back up) used as the cover while the camera switches. */
    public Bitmap blurBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                Math.max(1, source.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** The frame with the current effect applied. */
    public Bitmap processFrame(Bitmap bitmap) {
        return bitmap == null ? null : applyEffect(null, bitmap, null);
    }

    /** Decodes each JPEG of a bracket (mutable, all at the base frame's size); throws if one is no picture. */
    public static List<Bitmap> decodeBurst(GLRender render, List<byte[]> jpegs, int baseIndex) {
        List<Bitmap> bitmaps = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        for (byte[] jpeg : jpegs) {
            Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
            if (b == null) {
                throw new IllegalArgumentException("not a JPEG");
            }
            bitmaps.add(b);
        }
        Bitmap base = bitmaps.get(baseIndex);
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            if (b.getWidth() != base.getWidth() || b.getHeight() != base.getHeight()) {
                bitmaps.set(i, Bitmap.createScaledBitmap(b, base.getWidth(), base.getHeight(), true)
                        .copy(Bitmap.Config.ARGB_8888, true));
            }
        }
        return bitmaps;
    }

    // ---- capture steps ----

    /** Turns the picture upright by the EXIF orientation of exif (or of the JPEG itself). */
    public Bitmap restoreOrientation(Bitmap bitmap, byte[] jpeg, File exif) {
        Bitmap source = bitmap != null ? bitmap : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int degrees = 0;
        try {
            ExifInterface info = exif != null ? new ExifInterface(exif.getAbsolutePath())
                    : new ExifInterface(new ByteArrayInputStream(jpeg));
            int orientation = info.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception ignored) {
        }
        if (source == null || degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap editable(byte[] jpeg, Bitmap bitmap, File exif) {
        Bitmap source = bitmap != null ? bitmap : restoreOrientation(null, jpeg, exif);
        return source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap mirror(byte[] jpeg, Bitmap bitmap, File exif) {
        Bitmap source = bitmap != null ? bitmap : restoreOrientation(null, jpeg, exif);
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** Applies the extra filter's lookup image, the colour temperature of the preview, while enabled the vignette, and the sticker effect. */
    public Bitmap applyEffect(byte[] jpeg, Bitmap bitmap, File exif) {
        Bitmap out = editable(jpeg, bitmap, exif);
        Bitmap lut = lookUpFilter != null ? BitmapFactory.decodeFile(lookUpFilter.lutPath) : null;
        if (lut != null) {
            applyLookUp(out, lut);
        }
        Canvas canvas = new Canvas(out);
        float t = temperatureFilter.temperature;
        if (t != 0) {
            ColorMatrix cm = new ColorMatrix();
            cm.setScale(1 + t, 1, 1 - t, 1);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            Bitmap copy = out.copy(Bitmap.Config.ARGB_8888, false);
            canvas.drawBitmap(copy, 0, 0, paint);
        }
        if (vignetteEnabled) {
            float cx = out.getWidth() / 2f;
            float cy = out.getHeight() / 2f;
            Paint paint = new Paint();
            paint.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(Math.round(255 * vignetteStrength), 0, 0, 0)},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, out.getWidth(), out.getHeight(), paint);
        }
        Bitmap sticker = activity.stickerView.effectBitmap;
        if (sticker != null) {
            StickerView.drawEffect(canvas, sticker, out.getWidth(), out.getHeight());
        }
        return out;
    }

    /**
     * look_up.glsl on the CPU: the lookup image is 8x8 tiles, blue picks two neighbouring tiles
     * (mixed by its fraction), red and green the cell in each.
     */
    private static void applyLookUp(Bitmap out, Bitmap lut) {
        int w = out.getWidth();
        int h = out.getHeight();
        int lw = lut.getWidth();
        int tile = lw / 8;
        int[] table = new int[lw * lut.getHeight()];
        lut.getPixels(table, 0, lw, 0, 0, lw, lut.getHeight());
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float blue = (c & 0xff) * 63f / 255f;
            int b1 = (int) blue;
            int b2 = Math.min(63, b1 + 1);
            float f = blue - b1;
            int x = ((c >> 16) & 0xff) * (tile - 1) / 255;
            int y = ((c >> 8) & 0xff) * (tile - 1) / 255;
            int n1 = table[((b1 / 8) * tile + y) * lw + (b1 % 8) * tile + x];
            int n2 = table[((b2 / 8) * tile + y) * lw + (b2 % 8) * tile + x];
            int rgb = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int v1 = (n1 >> shift) & 0xff;
                int v2 = (n2 >> shift) & 0xff;
                rgb |= Math.round(v1 + (v2 - v1) * f) << shift;
            }
            pixels[i] = (c & 0xff000000) | rgb;
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Draws the date and/or time in the bottom right corner. The preferences hold a
     * SimpleDateFormat pattern, or their "_none" key.
     */
    public Bitmap stampDate(byte[] jpeg, Bitmap bitmap, File exif, Date date) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String datePattern = prefs.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
        String timePattern = prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
        StringBuilder text = new StringBuilder();
        if (!datePattern.equals("preference_stamp_dateformat_none")) {
            text.append(new SimpleDateFormat(datePattern, Locale.getDefault()).format(date));
        }
        if (!timePattern.equals("preference_stamp_timeformat_none")) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(new SimpleDateFormat(timePattern, Locale.getDefault()).format(date));
        }
        Bitmap out = editable(jpeg, bitmap, exif);
        Paint paint = textPaint(out, Color.rgb(255, 160, 40));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize();
        new Canvas(out).drawText(text.toString(), out.getWidth() - margin, out.getHeight() - margin, paint);
        return out;
    }

    /** Draws the app name in the bottom left corner, one line higher when a stamp is present. */
    public Bitmap addWatermark(byte[] jpeg, Bitmap bitmap, File exif, boolean stamped) {
        Bitmap out = editable(jpeg, bitmap, exif);
        Paint paint = textPaint(out, Color.WHITE);
        float margin = paint.getTextSize();
        float y = out.getHeight() - margin * (stamped ? 2.5f : 1f);
        new Canvas(out).drawText(activity.getString(R.string.app_name), margin, y, paint);
        return out;
    }

    private static Paint textPaint(Bitmap bitmap, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(Math.max(12f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 25f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        return paint;
    }

    // ---- saving ----

    /**
     * Writes the picture (the processed bitmap, or the JPEG as taken when there is none), adds it
     * to the gallery, shows its thumbnail and ends the capture; a failed write is said with a toast.
     */
    public void savePicture(byte[] jpeg, Bitmap processed) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                outputFile = new File(pendingPath);
            } else {
                outputFile = activity.storage.getOutputFile(FileNameUtil.newImageName());
            }
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                if (processed != null) {
                    if (!processed.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                        throw new IOException("cannot encode " + outputFile);
                    }
                } else {
                    out.write(jpeg);
                }
            } finally {
                out.close();
            }
            Bitmap picture = processed != null ? processed : restoreOrientation(null, jpeg, null);
            scanFile(outputFile);
            if (picture != null) {
                float scale = 100f / picture.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                updateThumbnail(outputFile.getAbsolutePath(), Bitmap.createBitmap(picture, 0, 0,
                        picture.getWidth(), picture.getHeight(), matrix, true));
            }
            if (Build.VERSION.SDK_INT >= 29) {
                String name = FileNameUtil.newImageName();
                String folder = activity.storage.getFolderName();
                lastSavedPath = activity.storage.getOutputFile(name).getAbsolutePath();
                MediaSaver.copyToGallery(activity, pendingPath, name, folder);
            } else {
                lastSavedPath = outputFile.getAbsolutePath();
            }
        } catch (Exception | OutOfMemoryError e) {
            // As PreviewSaveCallback does for a merged picture.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                }
            });
        }
        activity.setProcessing(false);
        activity.onCaptureFinished();
    }

    public void scanFile(File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }

    public void updateThumbnail(String path, final Bitmap thumbnail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.thumbnailView != null) {
                    activity.thumbnailView.setImageBitmap(thumbnail);
                }
            }
        });
    }
}
