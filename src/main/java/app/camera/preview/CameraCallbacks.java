package app.camera.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import app.camera.capture.CameraController;
import app.camera.click.FocusIndicator;
import app.camera.layout.LayoutAdjustable;
import app.camera.layout.LayoutAdjustableAlt;
import app.effect.sticker.core.model.EffectItem;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CanvasView;
import com.camera.one.hw.camera.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The camera screen's preview session: it owns the device controller and the renderer, wires them
 * to the preview views, and holds the touch, focus and zoom state the screen's listeners use.
 */
public class CameraCallbacks {

    /** Swipe handling target (ActivityBindingListener). */
    public interface Callback {
    }

    /** Tap handling target (CameraMainListener). */
    public interface TapCallback {
    }

    /** Receives preview size changes (PreviewEventListener). */
    public interface PreviewEventSink {
    }

    /** Receives new-frame notices (PreviewHostRefListener). */
    public interface PreviewHostRef {
    }

    /** Size of the laid-out preview, reported after each preview size change. */
    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    public static class AutoFocusMoveHolder implements CameraController.AutoFocusMoveListener {
        public final CameraCallbacks callbacks;

        public AutoFocusMoveHolder(CameraCallbacks callbacks) {
            this.callbacks = callbacks;
        }
    }

    /** Faces found by the last detection; cleared when detection restarts. */
    public static Camera.Face[] pendingFaces;
    public static boolean scaling;

    public final CameraMainActivity activity;
    public final CameraController controller;
    public final GLRender glRender;
    public final GLRootView rootView;
    public final CanvasView canvasView;
    public final FocusIndicator indicator;
    public final LayoutAdjustable layoutAdjustable;
    public final LayoutAdjustableAlt layoutAdjustableAlt;
    public SizeListener sizeListener;
    public ScaleGestureDetector scaleDetector;
    public Callback callback;
    public TapCallback tapCallback;
    public EffectItem effect;

    public boolean pinching;
    public boolean gestureLocked;
    public boolean busy;
    public boolean autoFocusMoving;
    public boolean faceDetectionEnabled;
    public float downX;
    public float downY;
    public long touchTime;
    /** -1 until the first focus. */
    public long lastFocusTime = -1L;
    public long pauseTime;
    public long totalPauseTime;
    /** 0 idle or focusing, 1 focused, 2 focus failed. */
    public int focusState;
    public boolean hasFocusPoint;
    public int focusX;
    public int focusY;
    public int rotation = -1;
    public int collageLayout;
    public int settingPanel;

    /** Camera modes read after each open (focus modes as focus_mode_* keys). */
    public List<String> isoValues;
    public List<String> sceneModes;
    public List<String> whiteBalanceModes;
    public List<String> colorModes;
    public List<String> focusModes;

    /**
     * Run in the screen's onCreate after setContentView, once activity.glRootView is set.
     */
    public CameraCallbacks(CameraMainActivity activity) {
        this.activity = activity;
        this.rootView = activity.glRootView;
        this.canvasView = (CanvasView) activity.findViewById(R.id.canvas_view);
        this.controller = new CameraController(activity);
        this.glRender = new GLRender(activity, rootView);
        controller.glRender = glRender;
        controller.uiTarget = new PreviewEventListener(this);
        controller.frameListener = new PreviewHostRefListener(this);
        controller.captureTarget = new GLRender.CaptureListenerImpl(glRender);
        controller.captureHandler = new GLRender.PhotoListenerImpl(glRender);
        rootView.setRenderer(glRender);
        rootView.setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        indicator = new FocusIndicator(activity);
        if (canvasView != null) {
            canvasView.indicator = indicator;
        }
        layoutAdjustable = new LayoutAdjustable(activity);
        layoutAdjustableAlt = new LayoutAdjustableAlt(activity);
        layoutAdjustable.frameView.setVisibility(View.GONE);
        layoutAdjustableAlt.lineView.setVisibility(View.GONE);
        if (rootView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.addView(layoutAdjustable.frameView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(layoutAdjustableAlt.lineView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // ---- lifecycle ----

    public boolean isReady() {
        return controller.previewReady;
    }

    /** Opens the camera facing glRender.frontFacing and starts its preview (closing it first if open). */
    public void reopenCamera() {
        controller.restartCamera();
        activity.cameraId = controller.cameraId;
        controller.onPreviewReady();
    }

    public void switchCamera() {
        glRender.frontFacing = !glRender.frontFacing;
        reopenCamera();
    }

    /** After an open: reads the camera's modes and clears the focus state. */
    public void resetPreview() {
        Camera.Parameters p = controller.parameters;
        if (p == null) {
            return;
        }
        sceneModes = p.getSupportedSceneModes();
        whiteBalanceModes = p.getSupportedWhiteBalance();
        colorModes = p.getSupportedColorEffects();
        focusModes = controller.mapFocusModes(p.getSupportedFocusModes());
        String iso = p.get("iso-values");
        isoValues = iso != null ? Arrays.asList(iso.split(",")) : null;
        focusState = 0;
        hasFocusPoint = false;
    }

    /**
     * Sets up the exposure bracket for HDR: base, darkest and brightest compensation. HDR is
     * captured as a burst only while the screen has it on and the camera can bracket.
     */
    public void updateHdr() {
        CameraController.ExposureRange range = controller.getCameraCapabilities();
        boolean supported = range != null && range.exposureCompensationSupported;
        if (supported) {
            controller.exposureCompensations = Arrays.asList(0, range.minExposureCompensation, range.maxExposureCompensation);
            controller.burstTarget = controller.exposureCompensations.size();
        }
        controller.burstMode = supported && activity.isHdrOn();
    }

    /**
     * The camera is gone: the frames it delivered are dropped, so none of them is captured or
     * shown later. The preview texture belongs to the GL surface and stays.
     */
    public void releaseTextures() {
        glRender.frame = null;
        glRender.capturedBitmap = null;
    }

    public void onRecordingStopped() {
        pauseTime = 0;
        totalPauseTime = 0;
    }

    // ---- camera settings ----

    public boolean supportsFlashMode(String flashKey) {
        CameraController.ExposureRange range = controller.getCameraCapabilities();
        return range != null && range.flashModes.contains(flashKey);
    }

    public void setTorch(boolean on) {
        controller.setFlashMode(on ? "flash_torch" : "flash_off");
    }

    public void setStabilization(boolean on) {
        synchronized (controller) {
            try {
                Camera.Parameters p = controller.camera.getParameters();
                if (p.isVideoStabilizationSupported()) {
                    p.setVideoStabilization(on);
                    controller.camera.setParameters(p);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void lockExposure() {
        synchronized (controller) {
            try {
                Camera.Parameters p = controller.camera.getParameters();
                if (p.isAutoExposureLockSupported()) {
                    p.setAutoExposureLock(true);
                    controller.camera.setParameters(p);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** "1x1", "4x3" or "16x9"/"fs": whether the camera has a picture size of that shape. */
    public boolean isRatioSupported(String ratio) {
        double target = ratio.equals("1x1") ? 1.0 : ratio.equals("4x3") ? 4.0 / 3.0 : 16.0 / 9.0;
        try {
            Camera.Parameters p = controller.parameters != null ? controller.parameters : controller.camera.getParameters();
            for (Camera.Size s : p.getSupportedPictureSizes()) {
                if (Math.abs((double) s.width / s.height - target) < 0.05) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void applySetting(int panel) {
        settingPanel = panel;
    }

    public void setCollageLayout(int layout) {
        collageLayout = layout;
    }

    /** Shows the overlay of the active tilt mode (radial or line), or hides both. */
    public void setTiltShiftEnabled(boolean enabled) {
        layoutAdjustable.frameView.setVisibility(enabled && activity.isTiltShiftOn() ? View.VISIBLE : View.GONE);
        layoutAdjustableAlt.lineView.setVisibility(enabled && activity.isTiltLineShift() ? View.VISIBLE : View.GONE);
    }

    public LayoutAdjustable getLayoutAdjustable() {
        return layoutAdjustable;
    }

    public LayoutAdjustableAlt getLayoutAdjustableAlt() {
        return layoutAdjustableAlt;
    }

    public void attachEffect(EffectItem effect) {
        this.effect = effect;
    }

    // ---- zoom ----

    /** The current zoom as a factor (1.0 = none). */
    public float getZoom() {
        try {
            return getZoomRatio(controller.camera.getParameters().getZoom());
        } catch (Exception e) {
            return 1f;
        }
    }

    /** The factor of zoom step index (1.0 when the camera cannot zoom). */
    public float getZoomRatio(int index) {
        try {
            Camera.Parameters p = controller.camera.getParameters();
            if (p.isZoomSupported()) {
                return p.getZoomRatios().get(index) / 100f;
            }
        } catch (Exception ignored) {
        }
        return 1f;
    }

    // ---- focus ----

    /** True when the display rotation differs from the one last seen (and remembers it). */
    public boolean isRotationChanged(int rotation) {
        if (rotation == this.rotation) {
            return false;
        }
        this.rotation = rotation;
        return true;
    }

    public boolean isFocusSuccess() {
        return focusState == 1;
    }

    public void releaseFocus() {
        controller.cancelAutoFocus();
        focusState = 0;
        hasFocusPoint = false;
    }

    /**
     * Focuses on the tapped point: sets a focus area around it (camera coordinates -1000..1000)
     * and runs auto focus; focusState follows the result.
     */
    public void focusAt(MotionEvent event) {
        focusX = (int) event.getX();
        focusY = (int) event.getY();
        hasFocusPoint = true;
        focusState = 0;
        lastFocusTime = System.currentTimeMillis();
        try {
            Camera.Parameters p = controller.camera.getParameters();
            if (p.getMaxNumFocusAreas() > 0 && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                Matrix matrix = new Matrix();
                matrix.setScale(glRender.frontFacing ? -1 : 1, 1);
                matrix.postRotate(controller.displayOrientation);
                matrix.postScale(rootView.getWidth() / 2000f, rootView.getHeight() / 2000f);
                matrix.postTranslate(rootView.getWidth() / 2f, rootView.getHeight() / 2f);
                Matrix toCamera = new Matrix();
                matrix.invert(toCamera);
                RectF area = new RectF(focusX - 100, focusY - 100, focusX + 100, focusY + 100);
                toCamera.mapRect(area);
                Rect rect = new Rect(Math.max(-1000, Math.round(area.left)), Math.max(-1000, Math.round(area.top)),
                        Math.min(1000, Math.round(area.right)), Math.min(1000, Math.round(area.bottom)));
                p.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                controller.camera.setParameters(p);
            }
        } catch (Exception ignored) {
        }
        controller.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                focusState = success ? 1 : 2;
                if (canvasView != null) {
                    canvasView.postInvalidate();
                }
            }
        });
        if (canvasView != null) {
            canvasView.postInvalidate();
        }
    }
}
