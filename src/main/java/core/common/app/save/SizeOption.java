package core.common.app.save;

/**
 * One picture size offered when saving. label is a fixed English name ("Original", "Middle", "Normal") that the save
 * code compares; width or height 0 means the full size of the loaded picture.
 */
public class SizeOption {
    private final String label;
    private final int width;
    private final int height;

    public SizeOption(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
