package app.camera.filter.gpu.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.base.ProgramFilter;
import app.util.GlUtils;

/**
 * Darkens the corners of the preview; strength 0.1 to 1.0 (the vignette seek bar) is how dark
 * they get. It is uploaded on every draw.
 */
public class VignetteFilter extends ProgramFilter {
    public float strength = 0.5f;

    public VignetteFilter(Context context) {
        super(context, "filter/fsh/imgproc/vignette.glsl");
    }

    @Override
    public void draw(int textureId) {
        useProgram();
        setFloat(program.programId, "strength", strength);
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.disable();
    }
}
