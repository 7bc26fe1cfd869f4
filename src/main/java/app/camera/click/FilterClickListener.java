/*
 * Handles the filter button as a toggle: a click while the filter panel is open closes it.
 * Otherwise it shows the filter list, hides the effect, sticker and beauty views and the main
 * controls, and on first use shows a tip dialog.
 */
package app.camera.click;

import android.app.Dialog;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.camera.util.AppCheckUtils;
import app.core.AppState;
import app.common.AppUtil;
import com.blankj.utilcode.util.ConvertUtils;

/** Toggles the filter panel and shows a one-time tip the first time it is opened.
 */
public class FilterClickListener implements OnClickListener {
    public final CameraMainActivity activity;

    public FilterClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The analytics event is logged before the blocked check, so blocked clicks are counted
        // too.
        MobclickAgent.onEvent(activity, "main_click_filters");
        if (AppCheckUtils.isBlocked(AppState.current())){
            return;
        }

        // When a panel is showing, the controls come back first; if it was the filter panel the
        // click only closes it, otherwise the handler goes on to open the filters.
        if(activity.panelVisible){
            activity.showControls();
            if (activity.filterPanelOpen) {
                activity.filterPanelOpen = false;
                return;
            }
        }

        activity.hideMoreLayout();

        // needsFilterRefresh is set when the panel opens, so while it stays true a click only
        // restores the controls.
        if(!activity.needsFilterRefresh){
            activity.filterPanelOpen = true;
            activity.needsFilterRefresh = true;
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.INVISIBLE);
            activity.filterRecycler.setVisibility(View.VISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);

            activity.stickerTabList.setVisibility(View.INVISIBLE);
            activity.beautyLayout.setVisibility(View.INVISIBLE);
            activity.exitButton.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
            activity.hideControlsForCapture();

            // With a filter applied, its delete button shows and the effect one hides; otherwise a
            // pending delete request only hides the effect one.
            if(activity.isFilterActive) {
                activity.filterDeleteButton.setVisibility(View.VISIBLE);
                activity.effectDeleteButton.setVisibility(View.INVISIBLE);
            }else if(activity.deleteRequested){
                activity.effectDeleteButton.setVisibility(View.INVISIBLE);
            }

            // The preference defaults to true, so the tip shows on the first open and is switched
            // off right after, even if showing the dialog threw.
            if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_filter", true)) {
                View dialogView = View.inflate(activity, R.layout.dialog_tip, null);
                final Dialog dialog;
                TextView tip_title = (TextView)dialogView.findViewById(R.id.tip_title);
                TextView tip_msg = (TextView)dialogView.findViewById(R.id.tip_msg);
                LinearLayout tip_ok = (LinearLayout) dialogView.findViewById(R.id.tip_ok);

                tip_title.setText(R.string.filter_favorite_title);
                tip_msg.setText(R.string.filter_favorite_msg);

                dialog = new Dialog(activity);
                AppUtil.initDialog(dialog, dialogView, android.R.color.transparent);
                // The title divider is looked up by resource name; getIdentifier returns 0 for an
                // unknown name and the lookup may then find no view, hence the null check.
                View v = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (v != null) {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }

                tip_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                try{
                    dialog.show();
                    // Window attributes are changed after show(): 330 dp wide, height fitted to
                    // content, centred vertically. Back dismisses the dialog, but an outside touch
                    // does not.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(ConvertUtils.dp2px(330));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                }catch (Exception x){

                }


                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_first_open_filter", false).apply();
            }
        }else{
            activity.showControls();
        }
    }
}
