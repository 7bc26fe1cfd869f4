/*
 * Handles a tap on the tone entry of the beauty menu by making tone the only selected beauty
 * option, refreshing the beauty UI, paging beautyPager to item 1 and logging an analytics event.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

/** 美颜菜单 - 磨皮按钮 点击事件 */
public class BeautyToneClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public BeautyToneClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A repeat tap while tone is already selected is ignored, which keeps the four flags
        // exclusive and avoids a duplicate event.
        if (!this.activity.toneSelected) {
            this.activity.beautySelected = false;
            this.activity.toneSelected = true;
            this.activity.faceliftSelected = false;
            this.activity.bigEyesSelected = false;
            this.activity.updateBeautyUi();
            // 美英菜单中的滚动到第二项磨皮
            this.activity.beautyPager.setCurrentItem(1);
            MobclickAgent.onEvent(this.activity, "beauty_click_tone");
        }
    }
}
