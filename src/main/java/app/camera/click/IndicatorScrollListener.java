/*
 * Holds the main activity for ResetStateRunnable, which reaches it through owner.activity; the
 * class adds no methods of its own.
 */
package app.camera.click;

import com.camera.function.main.indicator.IndicatorScroller;
import com.camera.function.main.ui.CameraMainActivity;

public class IndicatorScrollListener implements IndicatorScroller.ScrollerStatusListener
{
    public final CameraMainActivity activity;

    public IndicatorScrollListener(CameraMainActivity activity)
    {
        this.activity = activity;
    }
}
