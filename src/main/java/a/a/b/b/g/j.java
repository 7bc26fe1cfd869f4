package a.a.b.b.g;

import app.camera.filter.gpu.effect.VignetteFilter;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraApplication;

/**
 * Hidden strings: l returns its argument unchanged (nothing is decoded). j makes the filter of a
 * type that has a filter class here (the vignette); other types have none (null).
 */
public class j {
    public static String l(String s) {
        return s;
    }

    public static Object j(FilterType type) {
        if (type == FilterType.VIGNETTE_FILTER) {
            return new VignetteFilter(CameraApplication.getInstance());
        }
        return null;
    }
}
