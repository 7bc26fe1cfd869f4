/*
 * Loads the invert-colour fragment shader asset through ProgramFilter and adds no uniforms or
 * drawing of its own.
 */
package app.filter.gpu;

import android.content.Context;

import app.filter.base.ProgramFilter;

public class InvertColorFilter extends ProgramFilter {

    public InvertColorFilter(Context context) {
        super(context, "filter/fsh/imgproc/invert_color.glsl");
    }
}
