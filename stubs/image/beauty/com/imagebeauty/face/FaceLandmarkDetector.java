package image.beauty.com.imagebeauty.face;

import android.graphics.Bitmap;

import image.beauty.com.imagebeauty.model.EyePoint;

import java.util.ArrayList;

/**
 * Stand-in for the face-landmark model of the beauty screen (a device-side model that no served package provides).
 * It has no model to run, so it finds no face: the makeup panel then places decor without landmarks.
 */
public class FaceLandmarkDetector {
    public static ArrayList<EyePoint> detect(String modelPath, Bitmap bitmap) {
        return null;
    }
}
