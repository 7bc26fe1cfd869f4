/*
 * Applies the look-up-table shader asset with one extra texture, which init fills from the image
 * file at lutPath.
 */
package app.filter.lut;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.filter.base.ProgramFilter;

public class LookUpFilter extends ProgramFilter {

    public String lutPath;


    public LookUpFilter(Context context, String path) {
        super(context, "filter/fsh/insta/look_up.glsl");
        textureCount = 1;
        lutPath = path;
    }

    @Override
    public void init() {
        super.init();
        // This runs after super.init, and the file is decoded again on every call to init.
        textures[0].uploadBitmap(BitmapFactory.decodeFile(lutPath));
    }
}
