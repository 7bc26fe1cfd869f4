package core.image.editor.edit.state;

/**
 * The rotate tool's quarter-turn state for the editor session: orientation now and at the last commit (-1 = none).
 */
public class OrientationState {
    public static int orientation = 0;
    public static int lastOrientation = -1;

    /** True when the picture stands turned by an odd number of quarter turns, so width and height swap. */
    public static boolean isSwappable() {
        return Math.abs(orientation / 90) % 2 == 1;
    }
}
