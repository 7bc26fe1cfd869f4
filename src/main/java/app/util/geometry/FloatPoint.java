package app.util.geometry;

/**
 * A mutable point in view pixels.
 */
public class FloatPoint {
    public float x;
    public float y;
}
