package lib.image.lut.filter;

/**
 * Turns an 8-bit colour channel into a cell index of a LUT with the given number of cells per side.
 */
public class ColorConverter {
    public int toIndex(int channel, int cells) {
        return (channel * (cells - 1) + 127) / 255;
    }
}
