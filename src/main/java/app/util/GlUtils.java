package app.util;

import android.opengl.GLES20;

public class GlUtils {
    /**
     * Binds a 2D texture to the given unit (GL_TEXTURE0 + index) and points the sampler uniform at
     * it.
     */
    public static void bindTexture(int textureId, int unit, int location, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(location, index);
    }
}
