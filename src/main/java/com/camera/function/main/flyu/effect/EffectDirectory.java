package com.camera.function.main.flyu.effect;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.ui.CameraApplication;

import java.io.File;
import java.io.IOException;

/**
 * The folder that holds the downloaded effects, frames and stickers, one folder each
 * (files/effect/&lt;name&gt;).
 */
public class EffectDirectory {

    /** Absolute path of the folder; it is created when missing. */
    public static String getPath() {
        File dir = new File(CameraApplication.instance.getFilesDir(), "effect");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Unpacks a downloaded effect archive (its entries start with the effect's folder) into the folder. */
    public static boolean extractEffect(String zipPath) {
        try {
            ZipUtils.unzipFile(zipPath, getPath());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
