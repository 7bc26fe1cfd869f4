package core.image.editor.edit.state;

/**
 * The crop ratio chosen in the editor session (0 x 0 = free).
 */
public class RatioSize {
    public static int width = 0;
    public static int height = 0;
}
