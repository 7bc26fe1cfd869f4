/*
 * Orders HdrTask objects by ascending stage.order, so sorting puts earlier stages first; tasks
 * with equal orders compare as 0.
 */
package app.hdr;

import com.camera.function.main.hdr.HDRProcessor;

import java.util.Comparator;

public class HdrTaskComparator implements Comparator<HdrTask> {
    public HdrTaskComparator(HDRProcessor hDRProcessor) {
    }

    @Override
    public int compare(HdrTask first, HdrTask second) {
        return first.stage.order - second.stage.order;
    }
}
