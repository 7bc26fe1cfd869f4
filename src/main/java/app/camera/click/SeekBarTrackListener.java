/*
 * Holds the main activity and two int values for a BubbleSeekBar track listener; the shown class
 * only stores them in its constructor.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;

public class SeekBarTrackListener implements BubbleSeekBar.OnTrackListener {
    public final CameraMainActivity activity;
    public final int first;
    public final int second;

    public SeekBarTrackListener(CameraMainActivity activity, int first, int second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }
}
