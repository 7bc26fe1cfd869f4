/*
 * Lays out a row of mode tabs side by side, centres the tab at AppSettings.level on the first
 * layout and highlights it, and afterwards moves only by animating its scroll offset through an
 * android Scroller that IndicatorView starts. Children receive touches only while clickEnable is
 * true. When an animation has settled and AppSettings.paused is set, computeScroll schedules
 * statusRunnable. If a mode change is pending, that runnable sets up the listener's activity for
 * the new level (panel, flash, ratio button, night mode) and posts two follow-up runnables. State
 * is shared through static AppSettings fields and the static laidOut flag.
 */
package com.camera.function.main.indicator;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.camera.click.CameraStateRunnable;
import app.camera.click.IndicatorScrollListener;
import app.camera.click.ResetStateRunnable;
import app.settings.AppSettings;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class IndicatorScroller extends LinearLayout
{
    /**
     * receives the status changes of the scroller
     */
    public interface ScrollerStatusListener
    {
    }

    /**
     * Must be an IndicatorScrollListener once set, because statusRunnable casts it to that type;
     * while it is null, statusRunnable does nothing.
     */
    public ScrollerStatusListener listener;

    /**
     * settings of scroller
     */
    public Scroller scroller;
    /**
     * Duration in milliseconds that IndicatorView passes to every startScroll call on this strip.
     */
    public int scrollDuration = 250;
    /**
     * Static, so it is shared by every instance: the first onLayout of any instance positions its
     * children, and later passes return early until a constructor resets the flag.
     */
    public static boolean laidOut;


    /**
     * IndicatorView writes these child indices before each scroll, and its notification runnables
     * read them later; for a backward move oldIndex holds the target and newIndex the starting
     * tab.
     */
    public int newIndex;
    public int oldIndex;

    /**
     * whether the children may receive touch events
     */
    public boolean clickEnable = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the view.
     */
    public Handler handler = new Handler();
    /**
     * Acts only when both paused and pendingModeChange are set, and clears pendingModeChange
     * first, so a repeated run does nothing until another step sets the flag again.
     */
    public Runnable statusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (listener != null)
            {
                IndicatorScrollListener scrollListener = (IndicatorScrollListener)listener;
                if (AppSettings.paused && AppSettings.pendingModeChange)
                {
                    AppSettings.pendingModeChange = false;
                    scrollListener.activity.prepareModeSwitch();
                    // Levels 0 to 3 each get their own flash and panel handling; any other level
                    // skips this chain and goes straight to the shared steps below.
                    int level = AppSettings.level;
                    if (level == 0)
                    {
                        if (scrollListener.activity.isPanelShowing())
                        {
                            scrollListener.activity.hidePanel();
                        }
                        scrollListener.activity.enableFoodMode();
                    }
                    else if (level == 1)
                    {
                        scrollListener.activity.resetFlash();
                        CameraMainActivity.enableManualMode(scrollListener.activity);
                    }
                    else if (level == 2)
                    {
                        scrollListener.activity.resetFlash();
                        if (scrollListener.activity.isPanelShowing())
                        {
                            scrollListener.activity.hidePanel();
                        }
                    }
                    else if (level == 3)
                    {
                        scrollListener.activity.resetFlash();
                    }

                    // only the square and photo modes show the ratio button
                    level = AppSettings.level;
                    if (level != 3 && level != 2)
                    {
                        // For levels other than 2 and 3, the 1x1 button inside the collage
                        // fragment is clicked when the fragment and its view exist, and then the
                        // ratio button is hidden.
                        Fragment fragment = scrollListener.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                        if (fragment != null)
                        {
                            View view = fragment.getView();
                            if (view != null)
                            {
                                view.findViewById(R.id.ib_ratio_1x1).performClick();
                            }
                        }
                        ImageButton ratioButton = scrollListener.activity.collageButton;
                        if (ratioButton != null)
                        {
                            ratioButton.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        ImageButton ratioButton = scrollListener.activity.collageButton;
                        if (ratioButton != null)
                        {
                            ratioButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // night mode is turned off in the foodie and manual modes and restored afterwards
                    level = AppSettings.level;
                    // nightSuspended records that night mode was on when level 0 or 1 was entered.
                    // Leaving those levels restores it, and entering them turns it off only if
                    // slot 10 of moreItems reads night_on, so moreItems must hold at least 11
                    // entries.
                    if (level != 1 && level != 0)
                    {
                        CameraMainActivity activity = scrollListener.activity;
                        if (activity.nightSuspended)
                        {
                            activity.nightSuspended = false;
                            CameraMainActivity.toggleNightMode(activity);
                            activity.moreItems.set(10, "night_on");
                            activity.moreAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (scrollListener.activity.moreItems.get(10).equals("night_on"))
                    {
                        CameraMainActivity.toggleNightMode(scrollListener.activity);
                        scrollListener.activity.moreItems.set(10, "night_off");
                        scrollListener.activity.moreAdapter.notifyDataSetChanged();
                        scrollListener.activity.nightSuspended = true;
                    }

                    // the foodie and more modes use their own flash icon
                    level = AppSettings.level;
                    // Outside levels 0 and 6, a lingering food flash is reset and the normal flash
                    // icon is shown; at 0 or 6, foodFlashActive is set so that a later move away
                    // resets it.
                    if (level != 0 && level != 6)
                    {
                        CameraMainActivity activity = scrollListener.activity;
                        if (activity.foodFlashActive)
                        {
                            activity.resetFlash();
                            scrollListener.activity.foodFlashActive = false;
                        }
                        ImageButton flashButton = scrollListener.activity.flashButton;
                        if (flashButton != null)
                        {
                            flashButton.setImageResource(R.drawable.ic_flash_off);
                            scrollListener.activity.flashButton.setColorFilter(Color.WHITE);
                        }
                    }
                    else
                    {
                        CameraMainActivity activity = scrollListener.activity;
                        activity.foodFlashActive = true;
                        ImageButton flashButton = activity.flashButton;
                        if (flashButton != null)
                        {
                            flashButton.setImageResource(R.drawable.ic_food_flash_off);
                            scrollListener.activity.flashButton.setColorFilter(Color.WHITE);
                        }
                    }
                    // Both follow-ups are posted on the activity's main handler after the settings
                    // above; the 300 ms one is due before the 350 ms one.
                    scrollListener.activity.mainHandler.postDelayed(new CameraStateRunnable(scrollListener), 300L);
                    scrollListener.activity.mainHandler.postDelayed(new ResetStateRunnable(scrollListener), 350L);
                }
            }
        }
    };

    public IndicatorScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scroller = new Scroller(context);
        // Re-arms the one-time layout in onLayout, and because the flag is static this affects
        // every instance.
        laidOut = false;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * intercept all touches unless clicking is enabled
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // click listener enable
        if (clickEnable == false)
        {
            // Returning true takes the whole gesture from the children, so tab clicks reach them
            // only after setIsClickEnable(true).
            return true;
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Layout runs once; later passes leave the children where the first pass put them, and the
        // strip moves only through scrollX.
        if (laidOut)
        {
            return;
        }
        laidOut = true;
        int width = 0, childCount = getChildCount();
        // the current level; sum the widths of the children before it
        int currentIndex = AppSettings.level;
        for (int index = 0; index < childCount; index++)
        {
            View child = getChildAt(index);
            if (index < currentIndex)
            {
                width += child.getMeasuredWidth();
            }
        }
        for (int index = 0; index < childCount; index++)
        {
            View child = getChildAt(index);
            int left = 0;

            if (index == 0)
            {
                // for the first button, so that the current one is centered
                int currentWidth = getChildAt(currentIndex).getMeasuredWidth();
                // Example: parent width 720, children 100, 120 and 80 wide, level 2. width is then
                // 220, so child 0 starts at (720 - 80) / 2 - 220 = 100, child 1 at 200, and child
                // 2 spans 320 to 400 with its centre at 360, the middle of the parent.
                left = (getWidth() - currentWidth) / 2 - width;
            }
            else
            {
                View previousView = getChildAt(index - 1);
                // Each later child starts at the right edge just set for its predecessor, so the
                // children are packed with no gaps, in index order.
                left = previousView.getRight();
            }
            int right = left + child.getMeasuredWidth();
            child.layout(left, t, right, b);
        }
        // show the initial index
        LinearLayout target = (LinearLayout)getChildAt(currentIndex);

        // Assumes every child is a LinearLayout whose first child is the label TextView and whose
        // second is the indicator ImageView; switchHighlight relies on the same shape.
        TextView text = (TextView)target.getChildAt(0);
        text.setTextColor(getResources().getColor(R.color.hw_accent_color));

        ImageView indicator = (ImageView)target.getChildAt(1);
        indicator.setVisibility(View.VISIBLE);
        indicator.setColorFilter(getResources().getColor(R.color.hw_accent_color));
    }

    @Override
    public void computeScroll()
    {
        // While the animation runs, each frame scrolls to the interpolated position and
        // invalidates the view to request the next frame.
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        else
        {
            // With no animation running, each call while paused cancels and reposts
            // statusRunnable, so it fires 2000 ms after the last such call rather than once per
            // call.
            if (AppSettings.paused)
            {
                handler.removeCallbacks(statusRunnable);
                handler.postDelayed(statusRunnable, 2000);
            }
        }
        super.computeScroll();
    }

    /**
     * measure the dimensions of this view and
     * all its child , deciding how it is arranged
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured with this view's own specs, and the view takes the spec sizes as
        // they are, whatever the spec mode.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * move the highlight from one child to another
     */
    public final void switchHighlight(int fromIndex, int toIndex)
    {
        // Any exception, such as a null child for an out-of-range index or a child of another
        // shape, is swallowed; if it happens after the first half, the old tab is already cleared
        // and no tab is highlighted.
        try
        {
            LinearLayout lastTarget = (LinearLayout)getChildAt(fromIndex);

            TextView lastText = (TextView)lastTarget.getChildAt(0);
            lastText.setTextColor(Color.WHITE);

            ImageView lastView = (ImageView)lastTarget.getChildAt(1);
            // INVISIBLE keeps the indicator's space in the tab's layout, unlike GONE.
            lastView.setVisibility(View.INVISIBLE);

            LinearLayout target = (LinearLayout)getChildAt(toIndex);

            TextView text = (TextView)target.getChildAt(0);
            text.setTextColor(getResources().getColor(R.color.hw_accent_color));

            ImageView indicator = (ImageView)target.getChildAt(1);
            indicator.setVisibility(View.VISIBLE);
            indicator.setColorFilter(getResources().getColor(R.color.hw_accent_color));
        }
        catch (Exception e)
        {
        }
    }

    public void setIsClickEnable(boolean enable)
    {
        this.clickEnable = enable;
    }

    public void setOnScrollerViewStausChange(ScrollerStatusListener listener)
    {
        this.listener = listener;
    }

}
