package lib.common.base.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of the collage's filter preview: attach shows the picture container it frames above the other views.
 */
public class FrameHelper {

    public FrameLayout container;

    public void attach(FrameLayout container) {
        this.container = container;
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
    }
}
