package app.filter.gpu;

import android.content.Context;

import app.filter.base.AssetShaderFilter;

/**
 * Adds no parameters; the whole effect lives in the named asset shader.
 */
public class InvertColorFilter extends AssetShaderFilter {

    public InvertColorFilter(Context context) {
        super(context, "filter/fsh/imgproc/invert_color.glsl");
    }
}
