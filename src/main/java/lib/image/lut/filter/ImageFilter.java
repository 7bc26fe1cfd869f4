package lib.image.lut.filter;

import android.graphics.Bitmap;

/**
 * A colour filter of the filter store: apply returns a new filtered bitmap, release frees what the filter holds.
 */
public interface ImageFilter {
    Bitmap apply(Bitmap source);

    void release();
}
