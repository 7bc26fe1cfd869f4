/*
 * Makes the skin tab the only selected beauty tab on the activity, then refreshes the beauty UI,
 * shows pager page 0 and logs an analytics event.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

public class BeautyClickListener2 implements View.OnClickListener {

    public final CameraMainActivity activity;

    public BeautyClickListener2(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks while skin is already selected do nothing, so the pager jump and the event fire
        // only on a real tab change.
        if (!activity.beautySelected) {
            activity.beautySelected = true;
            activity.toneSelected = false;
            activity.faceliftSelected = false;
            activity.bigEyesSelected = false;
            activity.updateBeautyUi();
            activity.beautyPager.setCurrentItem(0);
            //UMSDK - change skin tab - SKIN
            MobclickAgent.onEvent(activity, "beauty_click_skin");
        }
    }
}
