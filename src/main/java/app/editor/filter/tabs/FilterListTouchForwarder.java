/*
 * Redirects touches from one view onto the fragment's seekBar by rebuilding each event with x
 * clamped to the bar's width and y fixed at the bar's vertical middle, then letting the bar handle
 * it.
 */
package app.editor.filter.tabs;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

/**
 * Forwards touch events to the seek bar, keeping x inside its bounds
 * and y at its vertical middle.
 */
public class FilterListTouchForwarder implements View.OnTouchListener {

    public final FilterListFragment fragment;

    public FilterListTouchForwarder(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        try {
            Rect rect = new Rect();
            fragment.seekBar.getHitRect(rect);
            // Integer division happens before the float conversion: top 100 and height 41 give 100
            // + 20 = 120.
            float middleY = rect.top + rect.height() / 2;

            // x is shifted by the bar's left edge and clamped to 0 through width; with left 20, a
            // touch at 5 becomes -15 and then 0.
            float x = event.getX() - rect.left;
            if (x < 0) {
                x = 0;
            } else if (x > rect.width()) {
                x = rect.width();
            }
            MotionEvent event2 = MotionEvent.obtain(event.getDownTime(),
                    event.getEventTime(), event.getAction(), x, middleY, event.getMetaState());
            return fragment.seekBar.onTouchEvent(event2);
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError oom) {
            return false;
        }
    }
}
