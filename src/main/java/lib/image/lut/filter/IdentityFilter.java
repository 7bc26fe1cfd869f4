package lib.image.lut.filter;

import android.graphics.Bitmap;

/**
 * Row 0 of the filter store: the picture as it is (a copy, so callers may recycle either).
 */
public class IdentityFilter implements ImageFilter {
    @Override
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void release() {
    }
}
