/*
 * Holds the two shader sources until init() turns them into a linked GL program on the GL thread
 * and caches the locations the filters use; use() then makes it current.
 */
package app.gl.program;

import android.opengl.GLES20;

/**
 * A vertex + fragment shader pair. init() compiles and links it on the GL thread and looks up
 * aPosition, aTextureCoord and sTexture.
 */
public class ShaderProgram {
    public final String vertexSource;
    public final String fragmentSource;
    public int programId;
    public int positionAttrib;
    public int texCoordAttrib;
    public int textureLocation;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void init() {
        int vsh = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fsh = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vsh);
        GLES20.glAttachShader(programId, fsh);
        GLES20.glLinkProgram(programId);
        // Once attached, the shaders may be deleted; GL frees them together with the program.
        GLES20.glDeleteShader(vsh);
        GLES20.glDeleteShader(fsh);
        // A name the linked program does not have gives -1 here.
        positionAttrib = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
