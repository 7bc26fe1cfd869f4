/*
 * Draws an input texture through a fragment shader read from an asset, over the base class's
 * full-screen quad. The constructor only reads the shader source; init() has to run on the GL
 * thread before any draw, where it links the program and makes textureCount Texture objects.
 * draw() then clears the target, makes the program current, enables the quad's attributes, binds
 * the extra textures and the input on unit 0, sets the viewport to the output size and draws the
 * strip.
 */
package app.filter.base;

import android.content.Context;
import android.opengl.GLES20;

import com.blankj.utilcode.util.ConvertUtils;

import app.gl.program.ShaderProgram;
import app.gl.texture.Texture;
import app.util.GlUtils;

/**
 * A filter whose fragment shader is an asset (sampler sTexture, varying vTextureCoord). Extra
 * input textures (textureCount) are made in init and bound to units 1.. as sTexture2, sTexture3...
 */
public class ProgramFilter extends BaseImageFilter {
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";

    public final ShaderProgram program;
    public int textureCount;
    public Texture[] textures = new Texture[0];

    public ProgramFilter(Context context, String fragmentAsset) {
        // readAsset gives "" when the asset cannot be opened or read, so the fragment source is
        // then empty.
        program = new ShaderProgram(VERTEX_SHADER, readAsset(context, fragmentAsset));
    }

    @Override
    public void init() {
        program.init();
        // textureCount is read here, so it must be set before init; deleting the old textures
        // first means a second init frees those of the first.
        releaseTextures();
        textures = new Texture[textureCount];
        for (int i = 0; i < textureCount; i++) {
            textures[i] = new Texture();
        }
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
        releaseTextures();
    }

    private void releaseTextures() {
        for (Texture texture : textures) {
            GLES20.glDeleteTextures(1, new int[]{texture.textureId}, 0);
        }
        // Emptied so that a later init or destroy does not delete the same texture names again.
        textures = new Texture[0];
    }

    /**
     * Binds the program and enables the quad's attributes.
     */
    @Override
    public void useProgram() {
        super.useProgram();
        program.use();
        quad.enablePosition(program.positionAttrib);
        quad.enableTexCoord(program.texCoordAttrib);
        for (int i = 0; i < textures.length; i++) {
            // Extra texture i goes to unit i+1 under uniform sTexture(i+2): with textureCount 2,
            // units 1 and 2 hold sTexture2 and sTexture3, leaving unit 0 for the input.
            GlUtils.bindTexture(textures[i].textureId, GLES20.GL_TEXTURE1 + i,
                    GLES20.glGetUniformLocation(program.programId, "sTexture" + (i + 2)), i + 1);
        }
    }

    @Override
    public void draw(int textureId) {
        useProgram();
        // Bound after useProgram, so the program is already current when the input sampler is set.
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        // disable() both draws the four-vertex strip and turns the attributes off.
        quad.disable();
    }

    public void setVec2(int programId, String name, float[] value) {
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(programId, name), 1, value, 0);
    }

    private static String readAsset(Context context, String path) {
        try {
            return ConvertUtils.inputStream2String(context.getAssets().open(path), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
