/*
 * Uploads a bitmap, either loaded from assets or passed in, as an OpenGL ES 2D texture with linear
 * filtering and edge clamping. The GL name goes in textureId and the bitmap's width and height go
 * in size. Calls must run on a thread with a current GL context.
 */
package app.gl.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.camera.click.AppUtils;

public class Texture {
    public int[] size = new int[2];
    public int textureId;
    public Texture loadAsset(Context context, String str) {
        uploadBitmap(AppUtils.loadAssetBitmap(context, str));
        return this;
    }

    public Texture uploadBitmap(Bitmap bitmap) {
        boolean z=true;
        int i2 = 0;
        int[] iArr = this.size;
        int[] textureHandles=new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        // A zero handle means glGenTextures produced no texture, and textureId then stays 0.
        if (textureHandles[0] == 0) {
            z = false;
        }
        if (z) {
            // With a null bitmap, the new texture is deleted again and textureId is set to 0.
            if (bitmap == null) {
                GLES20.glDeleteTextures(1, textureHandles, 0);
            } else {
                if (!(iArr == null || iArr.length < 2)) {
                    iArr[0] = bitmap.getWidth();
                    iArr[1] = bitmap.getHeight();
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The bitmap is recycled once it is uploaded, so a caller must not draw or read it
                // afterwards.
                bitmap.recycle();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                i2 = textureHandles[0];
            }
        }
        this.textureId = i2;
        return this;
    }

}
