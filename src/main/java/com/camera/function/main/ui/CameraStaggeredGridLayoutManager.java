package com.camera.function.main.ui;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid of the camera screen's panels.
 */
public class CameraStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public CameraStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
