/*
 * Loads the gray-scale fragment shader asset through ProgramFilter and adds no uniforms or drawing
 * of its own.
 */
package app.filter.gpu;

import android.content.Context;

import app.filter.base.ProgramFilter;

public class GrayScaleFilter extends ProgramFilter {

    public GrayScaleFilter(Context context) {
        super(context, "filter/fsh/imgproc/gray_scale.glsl");
    }
}
