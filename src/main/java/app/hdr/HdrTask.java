/*
 * Holds one HDR work item in final fields: its processing stage, a bitmap, a RenderScript
 * allocation and an integer index.
 */
package app.hdr;

import android.graphics.Bitmap;

import android.renderscript.Allocation;

import com.camera.function.main.hdr.HDRProcessor;

public class HdrTask {

    public final Bitmap bitmap;
    public final Allocation allocation;
    public final HDRProcessor.Stage stage;
    public final int index;

    public HdrTask(HDRProcessor hDRProcessor, HDRProcessor.Stage stage, Bitmap bitmap, Allocation allocation, int i) {
        this.stage = stage;
        this.bitmap = bitmap;
        this.allocation = allocation;
        this.index = i;
    }
}
