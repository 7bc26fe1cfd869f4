/*
 * Inflates the mode strip and wires its seven tabs to click handling. The selection moves in two
 * ways: single steps through stepForward and stepBackward, and jumps through selectPosition when a
 * tab is clicked. Each move computes a pixel distance between tab centres, starts the strip's
 * scroll animation, moves the highlight and updates AppSettings.level, which every move reads as
 * its starting index. Steps set pendingModeChange and paused for the strip's status runnable and
 * notify the listener through runnables on two handlers. Jumps cancel those runnables, clear
 * paused and send a local broadcast instead.
 */
package com.camera.function.main.indicator;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.click.ModeChangeListener;
import app.settings.AppSettings;
import app.common.AppUtil;

import com.camera.function.main.ui.CameraApplication;
import com.camera.one.hw.camera.R;

/*
 * The indicator menu of the camera modes
 */
public class IndicatorView extends LinearLayout implements View.OnClickListener
{
    /**
     * Implementations must also be ModeChangeListener, because every notification casts listener
     * to that type.
     */
    public interface IndicatorStatusListener
    {
        void selectMode(int mode);

        void applyModeLayout(int mode);
    }

    public IndicatorScroller scroller;
    public IndicatorStatusListener listener;
    /**
     * Set to scroller by each step; the runnables read its indices when they run, not when they
     * are posted.
     */
    public IndicatorScroller currentScroller;
    // Delay handler
    public Handler handler = new Handler();
    /**
     * notifyPreviousRunnable is always posted on handler and notifyCurrentRunnable on
     * delayHandler, and each removal must use the same handler to find its runnable.
     */
    public Handler delayHandler = new Handler();
    public Runnable notifyPreviousRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ((ModeChangeListener)listener).selectMode(currentScroller.oldIndex);
        }
    };

    public Runnable notifyCurrentRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ((ModeChangeListener)listener).selectMode(currentScroller.newIndex);
        }
    };

    // indicator modes
    public LinearLayout foodieTab;
    public LinearLayout manualTab;
    public LinearLayout squareTab;
    public LinearLayout photoTab;
    public LinearLayout videoTab;
    public LinearLayout shortVideoTab;
    public LinearLayout moreTab;

    public IndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.indicator_scroller_layout, this, true);
        scroller = (IndicatorScroller) findViewById(R.id.indicator_scroller);
        foodieTab = (LinearLayout) findViewById(R.id.foodie);
        manualTab = (LinearLayout) findViewById(R.id.manual);
        squareTab = (LinearLayout) findViewById(R.id.square);
        photoTab = (LinearLayout) findViewById(R.id.photo);
        videoTab = (LinearLayout) findViewById(R.id.video);
        shortVideoTab = (LinearLayout) findViewById(R.id.short_video);
        moreTab = (LinearLayout) findViewById(R.id.more);
        // Array order matches the indices onClick passes to selectPosition, 0 for foodie through 6
        // for more, and these must match the child order inside the strip.
        LinearLayout[] tabs = {foodieTab, manualTab, squareTab, photoTab, videoTab, shortVideoTab, moreTab};
        for (LinearLayout tab : tabs)
        {
            tab.setOnClickListener(this);
        }
        // Without this call the strip intercepts every touch, and the tab click listeners never
        // fire.
        scroller.setIsClickEnable(true);
    }

    /**
     * move to the previous level of the indicators
     * backText: true notifies the listener at once; false applies the mode layout
     * and notifies the listener after a delay
     */
    public void stepBackward(boolean backText)
    {
        AppSettings.hasCamera = false;
        AppSettings.pendingModeChange = true;
        // paused false means computeScroll will not schedule the strip's status runnable; true
        // lets that runnable apply the pending mode change 2000 ms after the animation settles.
        if (backText)
        {
            AppSettings.paused = false;
        }
        else
        {
            AppSettings.paused = true;
        }
        delayHandler.removeCallbacks(notifyCurrentRunnable);
        currentScroller = scroller;
        // Here oldIndex is the target, one before the current level. At level 0, getChildAt(-1)
        // returns null and the width read throws outside any catch, so callers must not step back
        // from the first tab.
        currentScroller.oldIndex = AppSettings.level - 1;
        currentScroller.newIndex = AppSettings.level;
        int oldItemWidth = currentScroller.getChildAt(currentScroller.oldIndex).getWidth();
        int newItemWidth = currentScroller.getChildAt(currentScroller.newIndex).getWidth();
        // Adjacent children are packed edge to edge, so the centre-to-centre distance is half of
        // each width: widths 100 and 120 give 110 pixels, which are scrolled to the left.
        int offset = Math.round((oldItemWidth + newItemWidth) / 2f);
        currentScroller.scroller.startScroll(currentScroller.getScrollX(), 0, -offset, 0, currentScroller.scrollDuration);
        // The highlight and the level change at once; only the strip position animates.
        currentScroller.switchHighlight(currentScroller.newIndex, currentScroller.oldIndex);
        AppSettings.level--;
        currentScroller.invalidate();
        if (listener != null)
        {
            if (backText)
            {
                handler.removeCallbacks(notifyPreviousRunnable);
                handler.post(notifyPreviousRunnable);
            }
            else if (!backText)
            {
                ((ModeChangeListener)listener).applyModeLayout(currentScroller.oldIndex);
                // Removing before posting means a burst of steps notifies only once, 950 ms after
                // the last one. A step in the other direction cancels a pending notification of
                // the opposite kind.
                handler.removeCallbacks(notifyPreviousRunnable);
                handler.postDelayed(notifyPreviousRunnable, 950);
            }
        }
    }

    /**
     * scroll backward by several items
     * @param index how many items to scroll backward
     */
    public void scrollBackward(int index)
    {
        // An exception while computing the offset, such as a target index out of range, leaves
        // AppSettings.level and the highlight unchanged, though oldIndex and newIndex are already
        // overwritten.
        try
        {
            scroller.oldIndex = AppSettings.level - index;
            scroller.newIndex = AppSettings.level;
            // Distance between the centres of the current and target tabs, taken from their
            // laid-out lefts: target left 100 and width 100 against current left 320 and width 80
            // gives 360 - 150 = 210, scrolled to the left.
            int oldNewOffset = Math.round(scroller.getChildAt(scroller.newIndex).getLeft() + scroller.getChildAt(scroller.newIndex).getWidth() / 2f
                    - scroller.getChildAt(scroller.oldIndex).getWidth() / 2f - scroller.getChildAt(scroller.oldIndex).getLeft());
            scroller.scroller.startScroll(scroller.getScrollX(), 0, -oldNewOffset, 0, scroller.scrollDuration);
            scroller.switchHighlight(scroller.newIndex, scroller.oldIndex);
            AppSettings.level -= index;
            scroller.invalidate();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * move to the next level of the indicators
     *
     * @param backText: true notifies the listener at once; false applies the mode layout
     *                  and notifies the listener after a delay
     */
    public void stepForward(boolean backText)
    {
        AppSettings.hasCamera = false;
        AppSettings.pendingModeChange = true;
        if (backText)
        {
            AppSettings.paused = false;
        }
        else
        {
            AppSettings.paused = true;
        }
        handler.removeCallbacks(notifyPreviousRunnable);
        currentScroller = scroller;
        currentScroller.oldIndex = AppSettings.level;
        // level + 1 must be a valid child index; otherwise the width read below throws outside any
        // catch.
        currentScroller.newIndex = AppSettings.level + 1;
        // get width of the two items
        int oldItemWidth = currentScroller.getChildAt(currentScroller.oldIndex).getWidth();
        int newItemWidth = currentScroller.getChildAt(currentScroller.newIndex).getWidth();
        int offset = Math.round((oldItemWidth + newItemWidth) / 2f);
        // A positive dx raises scrollX, which shifts the content left and brings the next tab to
        // the centre.
        currentScroller.scroller.startScroll(currentScroller.getScrollX(), 0, offset, 0, currentScroller.scrollDuration);
        currentScroller.switchHighlight(currentScroller.oldIndex, currentScroller.newIndex);
        AppSettings.level++;
        currentScroller.invalidate();

        if (listener != null)
        {
            if (backText)
            {
                delayHandler.removeCallbacks(notifyCurrentRunnable);
                delayHandler.post(notifyCurrentRunnable);
            }
            else if (!backText)
            {
                ((ModeChangeListener)listener).applyModeLayout(currentScroller.newIndex);
                delayHandler.removeCallbacks(notifyCurrentRunnable);
                delayHandler.postDelayed(notifyCurrentRunnable, 950);
            }
        }
    }

    /**
     * scroll forward by several items
     * @param scrollIndex how many items to scroll forward
     */
    public void scrollForward(int scrollIndex)
    {
        try
        {
            scroller.oldIndex = AppSettings.level;
            scroller.newIndex = AppSettings.level + scrollIndex;
            int oldNewOffset = Math.round(scroller.getChildAt(scroller.newIndex).getLeft() + scroller.getChildAt(scroller.newIndex).getWidth() / 2f
                    - scroller.getChildAt(scroller.oldIndex).getWidth() / 2f - scroller.getChildAt(scroller.oldIndex).getLeft());
            scroller.scroller.startScroll(scroller.getScrollX(), 0, oldNewOffset, 0, scroller.scrollDuration);
            scroller.switchHighlight(scroller.oldIndex, scroller.newIndex);
            AppSettings.level += scrollIndex;
            scroller.invalidate();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * select the index and communicate that to the activity
     */
    public void selectPosition (int targetPosition)
    {
        int curPosition = AppSettings.level;
        // Selecting the current tab returns before any broadcast or flag change.
        if (curPosition == targetPosition)
        {
            return;
        }
        // Any distance moves the strip; a pending step notification is dropped.
        handler.removeCallbacks(notifyPreviousRunnable);
        delayHandler.removeCallbacks(notifyCurrentRunnable);
        if (curPosition > targetPosition)
        {
            scrollBackward(curPosition - targetPosition);
        }
        else
        {
            scrollForward(targetPosition - curPosition);
        }
        // Unlike the steps, a jump leaves pendingModeChange as it was and sets paused false, so
        // the strip's status runnable is not scheduled for this move; hasCamera becomes true where
        // the steps set it false.
        AppSettings.paused = false;
        AppSettings.hasCamera = true;
        // Sent after the scroll has updated AppSettings.level, so receivers that read it see the
        // target whenever the scroll succeeded.
        AppUtil.sendLocalBroadcast("click_indicator_btn", LocalBroadcastManager.getInstance(CameraApplication.instance));
    }

    public IndicatorScroller getIndicatorScroller()
    {
        return scroller;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.foodie:
                selectPosition(0);
                break;

            case R.id.manual:
                selectPosition(1);
                break;

            case R.id.square:
                selectPosition(2);
                break;

            case R.id.photo:
                selectPosition(3);
               break;

            case R.id.video:
                selectPosition(4);
                break;

            case R.id.short_video:
                selectPosition(5);
                break;

            case R.id.more:
                selectPosition(6);
                break;

            default:
                break;
        }
    }

    /**
     * set a listener to handle the event when the scrollView status change
     */
    public void setOnScrollerViewStausChange(IndicatorStatusListener listener)
    {
        // Must also be a ModeChangeListener; while it is null, steps still move the strip but send
        // no notification.
        this.listener = listener;
    }
}
