/*
 * Selects the big-eyes beauty tab. It clears the activity's other three beauty flags, sets big
 * eyes, refreshes the beauty UI, moves the beauty pager to page 3 and logs an analytics event.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

public class BeautyEnlargeClickListener implements View.OnClickListener
{
    public final CameraMainActivity activity;

    public BeautyEnlargeClickListener(CameraMainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // A tap on the tab that is already selected returns early, so it neither redraws nor logs
        // a second event.
        if (true == this.activity.bigEyesSelected)
            return;

        this.activity.beautySelected = false;
        this.activity.toneSelected = false;
        this.activity.faceliftSelected = false;
        this.activity.bigEyesSelected = true;

        this.activity.updateBeautyUi();
        this.activity.beautyPager.setCurrentItem(3);
        MobclickAgent.onEvent(this.activity, "beauty_click_enlarge");
    }
}
