/*
 * Applies the white-balance shader asset and uploads temperature and tint on each draw, so changes
 * to these public fields show on the next frame.
 */
package app.filter.whitebalance;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.base.ProgramFilter;
import app.util.GlUtils;

public class WhiteBalanceFilter extends ProgramFilter {
    /**
     * Both start at 0.0, and that value is sent until a caller changes it.
     */
    public float temperature = 0.0f;
    public float tint = 0.0f;

    public WhiteBalanceFilter(Context context) {
        super(context, "filter/fsh/wb/white_balance.glsl");
    }

    @Override
    public void draw(int textureId) {
        useProgram();
        setFloat(program.programId, "temperature", temperature);
        setFloat(program.programId, "tint", tint);
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.disable();
    }
}
