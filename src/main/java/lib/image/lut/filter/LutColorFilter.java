package lib.image.lut.filter;

import android.graphics.Bitmap;

import com.base.common.easylut.CoordinateToColor;

/**
 * A 3D colour lookup from a square LUT image: a 512x512 image holds 8x8 tiles of 64x64 cells, the blue level picks the
 * tile, red and green the cell inside it (CoordinateToColor.Type.RGB_TO_XYZ). Other square sizes work the same way.
 */
public class LutColorFilter implements ImageFilter {
    public int[] lut;
    public int cells;
    public int tilesPerRow;
    public int lutWidth;
    public final ColorConverter converter;

    /** alignment is unused (only RGB_TO_XYZ is laid out), kept for the callers' argument list. */
    public LutColorFilter(Bitmap lutBitmap, ColorConverter converter, CoordinateToColor.Type type, Object alignment) {
        this.converter = converter;
        lutWidth = lutBitmap.getWidth();
        int total = lutWidth * lutBitmap.getHeight();
        lut = new int[total];
        lutBitmap.getPixels(lut, 0, lutWidth, 0, 0, lutWidth, lutBitmap.getHeight());
        cells = Math.round((float) Math.cbrt(total));
        tilesPerRow = lutWidth / cells;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = converter.toIndex((c >> 16) & 0xFF, cells);
            int g = converter.toIndex((c >> 8) & 0xFF, cells);
            int b = converter.toIndex(c & 0xFF, cells);
            int x = (b % tilesPerRow) * cells + r;
            int y = (b / tilesPerRow) * cells + g;
            pixels[i] = (c & 0xFF000000) | (lut[y * lutWidth + x] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    @Override
    public void release() {
        lut = null;
    }
}
