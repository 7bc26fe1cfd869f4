/*
 * Handles a tap on the facelift entry of the beauty menu by making facelift the only selected
 * beauty option, refreshing the beauty UI, paging beautyPager to item 2 and logging an analytics
 * event.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

/** 美颜菜单 - 瘦脸按钮 点击事件 */
public class BeautyFaceliftClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public BeautyFaceliftClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while facelift is already selected does nothing, so no duplicate page change or
        // event happens.
        if (!this.activity.faceliftSelected) {
            this.activity.beautySelected = false;
            this.activity.toneSelected = false;
            this.activity.faceliftSelected = true;
            this.activity.bigEyesSelected = false;
            this.activity.updateBeautyUi();
            this.activity.beautyPager.setCurrentItem(2);
            MobclickAgent.onEvent(this.activity, "beauty_click_facelift");
        }
    }
}
