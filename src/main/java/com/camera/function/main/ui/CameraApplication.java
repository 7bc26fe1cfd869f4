/*
 * Keeps a static handle to the running Application and the device's total memory in megabytes,
 * both set in onCreate, next to a set of static flags and a camera size list that other classes
 * read and write directly. getInstance and getTotalMemoryMb return null and 0 until onCreate has
 * run.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The application: holds the process-wide context and the camera state flags that the screens share.
 */
public class CameraApplication extends Application {
    public static CameraApplication instance;
    public static long totalMemoryMb;

    public static boolean busy, overlayAnimating, rearOrientationFixed, frontOrientationFixed, isFullMode, largeScreen;
    public static boolean isVideoMode, isShortVideoMode, isCaptureModeActive, isRecordModeActive, isRecordPressed;
    public static boolean isTouchEnabled = true, isFocusLocked, frontFlashOn, isFrameEffect, scenesEffectApplied;
    public static boolean squareRatioSupported, stickerEnabled;
    public static List<Camera.Size> cameraSizes;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes, so dividing by 1024 * 1024 gives whole megabytes and drops any
        // remainder: 3,221,225,472 bytes gives 3072. getVideoSize compares this value with 1024
        // and 2048 to pick the default video size.
        totalMemoryMb = info.totalMem / (1024L * 1024L);
    }

    public static CameraApplication getInstance() {
        return instance;
    }

    public static long getTotalMemoryMb() {
        return totalMemoryMb;
    }
}
