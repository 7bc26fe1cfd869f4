/*
 * Shows a bar of nine image buttons that switch the camera screen between three aspect-ratio modes
 * and six collage grids. onCreateView inflates the layout, stores each button in a field and
 * attaches one shared clickListener to all of them. A click may record an analytics event and then
 * does one of three things: tells the host CameraMainActivity to reset collage mode, tells it to
 * apply a grid, or sends a local broadcast. It then repaints all nine buttons so that only the
 * chosen one looks selected, and updates the auto-collage button and collage background in the
 * activity's own layout. The listener reads fields filled in onCreateView, so it depends on that
 * method having run.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppUtil;

import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The host must be a CameraMainActivity, because onCreateView casts getActivity() to that type and
 * any other host throws ClassCastException there.
 */
public class CollageFragment extends Fragment {
    /**
     * Root of the inflated fragment_collage layout; it is set in onCreateView and used there to
     * find the nine buttons.
     */
    public View rootView;
    /**
     * Host activity, null until onCreateView runs. The click listener uses it for analytics,
     * collage mode changes and lookups of views outside this fragment, such as ib_auto_collage and
     * rl_collage_bg.
     */
    public CameraMainActivity activity;

    /**
     * The 1x1 button also acts as the no-collage button. Its icon is ratio_1x1 after the 16x9 or
     * 4x3 case, collage_none after a collage case or the default case, and collage_none_slt when
     * it is selected.
     */
    public ImageButton ratio16x9Button;
    public ImageButton ratio1x1Button;
    public ImageButton ratio4x3Button;

    /**
     * Collage-grid buttons. Each one passes its grid to activity.applyCollageLayout as a
     * rows-by-columns string, such as "2x2".
     */
    public ImageButton collage1x2Button;
    public ImageButton collage2x1Button;
    public ImageButton collage2x2Button;
    public ImageButton collage1x3Button;
    public ImageButton collage3x1Button;
    public ImageButton collage3x3Button;


    /**
     * Only delegates to the base class; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates with attachToRoot false, so the framework adds the returned view to container
     * rather than this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // Cached here for the click listener; the cast fails for any host that is not
        // CameraMainActivity.
        activity = (CameraMainActivity) getActivity();

        // findViewById returns null for an id that is not in fragment_collage, and the
        // setOnClickListener calls below would then throw NullPointerException.
        ratio16x9Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_4x3);

        collage1x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button  = (ImageButton) rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button  = (ImageButton) rootView.findViewById(R.id.ib_collage_3x3);

        // All nine buttons share one listener that dispatches on the view id. clickListener is set
        // by a field initializer, which runs before any lifecycle method, so it is already
        // non-null here even though it is declared further down.
        ratio16x9Button.setOnClickListener(clickListener);
        ratio1x1Button.setOnClickListener(clickListener);
        ratio4x3Button.setOnClickListener(clickListener);
        collage1x2Button.setOnClickListener(clickListener);
        collage2x1Button.setOnClickListener(clickListener);
        collage2x2Button.setOnClickListener(clickListener);
        collage1x3Button.setOnClickListener(clickListener);
        collage3x1Button.setOnClickListener(clickListener);
        collage3x3Button.setOnClickListener(clickListener);

        // The starting state tints only the 1x1 button with the accent colour and leaves its
        // drawable alone. The other buttons keep whatever tint the layout gives them until the
        // first click repaints all nine.
        ratio1x1Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
        return rootView;
    }

    /**
     * Only delegates; no listeners or references are released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared handler for the nine buttons. The ratio cases and the default case hide rl_collage_bg
     * themselves and return; the collage cases break and reach the same hide after the switch.
     * Every path therefore leaves rl_collage_bg invisible. Each case rewrites the icon and tint of
     * all nine buttons, so adding a button means updating every case.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looked up on each click through the activity, because this view belongs to the
            // activity's layout and not to rootView.
            ImageButton autoCollage = (ImageButton)activity.findViewById(R.id.ib_auto_collage);
            switch (v.getId()) {
                // Full-screen ratio: records an analytics event, asks the activity to leave
                // collage mode and hides the auto-collage button.
                case R.id.ib_ratio_16x9:
                    MobclickAgent.onEvent(activity, "main_click_fullscreen");
                    activity.resetCollageMode();
                    autoCollage.setVisibility(View.INVISIBLE);

                    // A selected button gets its *_slt drawable plus the accent tint; an
                    // unselected button gets its plain drawable with a white tint. getResources()
                    // is the Fragment's method and throws IllegalStateException if a click arrives
                    // after the fragment has detached.
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio16x9Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));

                    // After a ratio choice the 1x1 button shows its ratio_1x1 icon, while the
                    // collage cases give it collage_none.
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    // Hidden here because this case returns before the shared hide at the end of
                    // onClick.
                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                // 1x1 leaves collage mode by sending a "cancel_collage_mode" local broadcast
                // instead of calling activity.resetCollageMode(), and it records no analytics
                // event. The effect depends on whatever receiver is registered for that action.
                case R.id.ib_ratio_1x1:
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cancel_collage_mode"));
                    autoCollage.setVisibility(View.INVISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    // When selected, the 1x1 button uses the collage_none_slt icon rather than a
                    // ratio_1x1 variant.
                    ratio1x1Button.setImageResource(R.drawable.collage_none_slt);
                    ratio1x1Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                // Apart from the full-mode check below, this follows the same steps as the 16x9
                // case, with the 4x3 button selected instead.
                case R.id.ib_ratio_4x3:
                    // When CameraApplication.isFullMode is set, a
                    // remove_scenes_effect_when_not_full_mode local broadcast goes out through
                    // AppUtil before collage mode is reset.
                    if (CameraApplication.isFullMode) {
                        AppUtil.sendLocalBroadcast("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(activity));
                    }

                    MobclickAgent.onEvent(activity, "main_click_43");
                    activity.resetCollageMode();
                    autoCollage.setVisibility(View.INVISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    ratio4x3Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                // Collage grids record an event, apply the grid through
                // activity.applyCollageLayout and make the auto-collage button visible, which is
                // the reverse of the ratio cases that hide it.
                case R.id.ib_collage_1x2:
                    MobclickAgent.onEvent(activity, "collage_click_12");
                    activity.applyCollageLayout("1x2");
                    autoCollage.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    // In the collage cases the 1x1 button switches to the collage_none icon.
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage1x2Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));

                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    // Uses break, not return, so the hide of rl_collage_bg after the switch still
                    // runs for this case.
                    break;
                // Same steps as 1x2, with the "2x1" grid and the 2x1 button selected.
                case R.id.ib_collage_2x1:
                    MobclickAgent.onEvent(activity, "collage_click_21");
                    activity.applyCollageLayout("2x1");
                    autoCollage.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x1Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    break;
                // For example, tapping 2x2 records collage_click_22, applies "2x2", shows
                // ib_auto_collage, gives only collage2x2Button the slt icon and accent tint, and
                // then hides rl_collage_bg after the switch.
                case R.id.ib_collage_2x2:
                    MobclickAgent.onEvent(activity, "collage_click_22");
                    activity.applyCollageLayout("2x2");
                    autoCollage.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage2x2Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    break;
                // Same steps as 1x2, with the "1x3" grid and the 1x3 button selected.
                case R.id.ib_collage_1x3:
                    MobclickAgent.onEvent(activity, "collage_click_13");
                    activity.applyCollageLayout("1x3");
                    autoCollage.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage1x3Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    break;
                // Same steps as 1x2, with the "3x1" grid and the 3x1 button selected.
                case R.id.ib_collage_3x1:
                    MobclickAgent.onEvent(activity, "collage_click_31");
                    activity.applyCollageLayout("3x1");
                    autoCollage.setVisibility(View.VISIBLE);

                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x1Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    break;
                // Same steps as 1x2, with the "3x3" grid and the 3x3 button selected.
                case R.id.ib_collage_3x3:
                    MobclickAgent.onEvent(activity, "collage_click_33");
                    activity.applyCollageLayout("3x3");
                    autoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio16x9Button.setColorFilter(Color.WHITE);

                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);

                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    collage3x3Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));
                    break;
                // Only the visuals change here. Unlike the 16x9 case, there is no analytics event,
                // no resetCollageMode call, and ib_auto_collage keeps its current visibility. The
                // nine attached buttons all have their own cases, so this branch runs only if
                // clickListener is set on some other view.
                default:
                    // Any other view falls back to the full-screen selection
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio16x9Button.setColorFilter(getResources().getColor(R.color.hw_accent_color));

                    // Here the 1x1 button shows collage_none, as in the collage cases, rather than
                    // ratio_1x1 as in the 16x9 case.
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio1x1Button.setColorFilter(Color.WHITE);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    ratio4x3Button.setColorFilter(Color.WHITE);

                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage1x2Button.setColorFilter(Color.WHITE);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x1Button.setColorFilter(Color.WHITE);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage2x2Button.setColorFilter(Color.WHITE);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage1x3Button.setColorFilter(Color.WHITE);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x1Button.setColorFilter(Color.WHITE);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    collage3x3Button.setColorFilter(Color.WHITE);
                    // Needed because this branch returns before the shared hide below.
                    activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
            }
            // Reached only by the six collage cases after their break; the ratio and default
            // branches return before this line.
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };
}
