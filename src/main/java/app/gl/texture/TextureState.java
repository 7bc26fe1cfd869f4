/*
 * Holds a ready flag and a mode, which default to false and 0.
 */
package app.gl.texture;

public class TextureState {
    public boolean ready = false;
    public int mode = 0;
}
