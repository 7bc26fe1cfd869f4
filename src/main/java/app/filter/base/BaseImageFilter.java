package app.filter.base;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the GL image filters: output size, the full-screen quad and uniform helpers. A filter
 * that owns its ShaderProgram binds it itself after useProgram().
 */
public abstract class BaseImageFilter {
    public int width;
    public int height;
    public final Quad quad = new Quad();

    /**
     * Clears the current target before a pass.
     */
    public void useProgram() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void setFloat(int programId, String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, name), value);
    }

    public abstract void init();

    public abstract void destroy();

    public abstract void draw(int textureId);

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A triangle strip covering the viewport. The filters enable its attributes, set their
     * uniforms and call disable(), which draws the strip and then turns the attributes off.
     */
    public static class Quad {
        private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        private final FloatBuffer positions = buffer(POSITIONS);
        private final FloatBuffer texCoords = buffer(TEX_COORDS);
        private int positionAttrib = -1;
        private int texCoordAttrib = -1;

        public void enablePosition(int attrib) {
            positionAttrib = attrib;
            GLES20.glEnableVertexAttribArray(attrib);
            GLES20.glVertexAttribPointer(attrib, 2, GLES20.GL_FLOAT, false, 0, positions);
        }

        public void enableTexCoord(int attrib) {
            texCoordAttrib = attrib;
            GLES20.glEnableVertexAttribArray(attrib);
            GLES20.glVertexAttribPointer(attrib, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        }

        public void disable() {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            if (positionAttrib >= 0) {
                GLES20.glDisableVertexAttribArray(positionAttrib);
            }
            if (texCoordAttrib >= 0) {
                GLES20.glDisableVertexAttribArray(texCoordAttrib);
            }
        }

        private static FloatBuffer buffer(float[] values) {
            FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            b.put(values).position(0);
            return b;
        }
    }
}
