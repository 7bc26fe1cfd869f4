package lib.common.base.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * The frame of the collage's filter preview: attach puts an outline over the picture container being filtered
 * (moving it from the container it framed before).
 */
public class FrameHelper {

    public View frame;

    public void attach(FrameLayout container) {
        if (frame == null) {
            GradientDrawable outline = new GradientDrawable();
            outline.setStroke(ConvertUtils.dp2px(2.0F), 0xFFFFC107);
            frame = new View(container.getContext());
            frame.setBackground(outline);
        }
        if (frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        container.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
