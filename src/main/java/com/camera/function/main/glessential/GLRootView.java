package com.camera.function.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The preview surface. ViewSizeTask stores the preview size here (width x height as shown, so
 * aspectRatio = width / height); the view then measures to the parent's width and that ratio.
 * offset is the shift applied when a 16:9 preview sits on a taller screen.
 */
public class GLRootView extends GLSurfaceView {
    public int width;
    public int height;
    public double aspectRatio;
    public int offset;
    public boolean offsetApplied;
    /**
     * A CameraMainActivityListener, told the offset after each size change.
     */
    public Object sizeChangeListener;

    public GLRootView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, (int) Math.round(w / aspectRatio));
        }
    }
}
