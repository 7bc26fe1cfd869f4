package image.beauty.com.imagebeauty.model;

/** A face landmark, in picture pixels. */
public class EyePoint {
    public float x;
    public float y;

    public EyePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
