/*
 * Runs the line-blur shader asset with Shadertoy-style inputs, refreshed on every draw:
 * resolution, elapsed time, the blur centre, the band height and the aspect ratio.
 */
package app.filter.shadertoy;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.base.ProgramFilter;
import app.util.GlUtils;

import java.nio.FloatBuffer;

public class LineBlurFilter extends ProgramFilter {

    public float[] center     = new float[]{0.5f, 0.5f};
    public float   tiltHeight = 0.4f;
    public final long startTime;

    public LineBlurFilter(Context context) {
        super(context, "filter/fsh/shadertoy/line_blur.glsl");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void draw(int textureId) {
        useProgram();
        int resUniformHandle = GLES20.glGetUniformLocation(program.programId, "iResolution");
        // The third component of iResolution is fixed at 1.
        float[] arr = new float[]{width, height, 1};
        FloatBuffer resBuffer = FloatBuffer.wrap(arr);
        GLES20.glUniform3fv(resUniformHandle, 1, resBuffer);
        // Counts seconds since construction, not since the first draw; 2500 ms elapsed gives 2.5.
        float time = (float)(System.currentTimeMillis() - startTime) / 1000.0f;
        setFloat(program.programId,  "iGlobalTime", time);
        setVec2( program.programId,  "center",    this.center);
        setFloat(program.programId,  "tiltHeight", this.tiltHeight);
        // The cast keeps the division in float: 1920/1080 gives about 1.78, where dividing the
        // ints would truncate to 1.
        setFloat(program.programId,  "ratio",       height / (float) width);
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.disable();
    }
}
