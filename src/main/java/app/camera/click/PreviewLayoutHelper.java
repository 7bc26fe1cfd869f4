/*
 * Lays out and orients the camera screen's views for the current preview aspect ratio and display
 * rotation. updateLayout chooses a ratio string from the video-size preference in video mode, or
 * from AppSettings' level otherwise. It then derives top margins and heights from the screen size
 * and aspect-ratio buckets, copies the preview's frame to the overlays and places the shutter row,
 * tabs and bars relative to it. rotateControls turns the display rotation plus rotationOffset into
 * a counter-rotation, animates each control through rotateView, and turns stickers by the change
 * since lastRotation. updateFloatingCameraButton always runs updateLayout before toggling its
 * button, and every public method except updateVideoTimeLayout swallows its own exceptions.
 */
package app.camera.click;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.camera.preview.CameraCallbacks;
import com.blankj.utilcode.util.ConvertUtils;
import app.settings.AppSettings;
import app.ui.sticker.StickerOverlay;
import app.camera.layout.LayoutAdjustable;
import app.camera.layout.LayoutAdjustableAlt;
import app.camera.util.ScreenUtil;

import java.util.LinkedHashMap;

/**
 * Holds no view references of its own: every method looks its views up again through the activity,
 * so it can be called after the layout has been rebuilt.
 */
public class PreviewLayoutHelper {
    /**
     * Source of every findViewById lookup and of the camera mode, renderer and controller queried
     * during layout.
     */
    public final CameraMainActivity activity;
    /**
     * Default shared preferences, read for the floating-button flag and the front/rear video-size
     * keys.
     */
    public SharedPreferences preferences;
    public PreviewLayoutHelper(CameraMainActivity activity){
        this.activity=activity;
        preferences= PreferenceManager.getDefaultSharedPreferences(activity);
    }
    /**
     * Counter-rotation applied by the last complete rotateControls run; stickers are turned by the
     * difference from it, so it must start at 0 to match stickers that have not been turned yet.
     */
    public int lastRotation = 0;
    /**
     * Re-lays out the screen first, then shows the floating button only when its preference is
     * true; a missing preference counts as false and hides it with GONE, which also frees its
     * space. A missing view throws inside the try and is ignored.
     */
    public void updateFloatingCameraButton() {
        updateLayout();
        try {
            boolean showFloatingCameraButton =
                    preferences.getBoolean("preference_floating_camera_button", false);
            View frameLayout = activity.findViewById(R.id.floating_camera_button);
            if (showFloatingCameraButton)
                frameLayout.setVisibility(View.VISIBLE);
            else
                frameLayout.setVisibility(View.GONE);
        } catch (Exception ignored) {}
    }
    /**
     * Degrees added to the display rotation before the counter-rotation is taken; left at 0,
     * controls follow the display rotation alone.
     */
    public int rotationOffset;

    /**
     * Has no return value; it computes one target angle and applies it to every control, the
     * collage buttons, the extra controls and the stickers.
     */
    public void rotateControls() {

        try {
            int rotate;
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                // Placing default before ROTATION_0 makes any unexpected rotation value behave
                // like 0.
                default:
                case Surface.ROTATION_0:
                    rotate = 0;
                    break;
                case Surface.ROTATION_90:
                    rotate = 90;
                    break;
                case Surface.ROTATION_180:
                    rotate = 180;
                    break;
                case Surface.ROTATION_270:
                    rotate = 270;
                    break;
            }
            // Example: ROTATION_270 with an offset of 180 gives 450; the next step reduces it to
            // 90 and yields (360 - 90) % 360 = 270, while ROTATION_90 with offset 0 yields 270 the
            // same way.
            rotate+=rotationOffset;
            // counter-rotation that keeps the controls upright, in [0, 360)
            rotate=(360-(rotate%360))%360;
            // rotateView catches its own exceptions, so a control missing from the layout makes
            // only that call fail and the others still turn.
            View flash = activity.findViewById(R.id.ib_flash);
            rotateView(flash, rotate);
            rotateView(activity.findViewById(R.id.ib_homepage), rotate);
            rotateView(activity.findViewById(R.id.ib_ratio), rotate);
            rotateView(activity.findViewById(R.id.ib_more), rotate);
            rotateView(activity.findViewById(R.id.ib_beauty), rotate);
            rotateView(activity.findViewById(R.id.ib_filter), rotate);

            View switchCamera = activity.findViewById(R.id.switch_camera);
            rotateView(switchCamera, rotate);
            rotateView(activity.findViewById(R.id.ib_compare), rotate);
            rotateView(activity.findViewById(R.id.ib_random_filter), rotate);
            rotateView(activity.findViewById(R.id.civ_gallery), rotate);
            rotateView(activity.findViewById(R.id.ib_led), rotate);
            rotateView(activity.findViewById(R.id.ib_video_size), rotate);
            rotateView(activity.findViewById(R.id.vidoe_size_uhd_layout), rotate);
            rotateView(activity.findViewById(R.id.vidoe_size_fhd_layout), rotate);
            rotateView(activity.findViewById(R.id.vidoe_size_hd_layout), rotate);
            rotateView(activity.findViewById(R.id.vidoe_size_1_1_layout), rotate);
            rotateView(activity.findViewById(R.id.vidoe_size_vga_layout), rotate);
            rotateView(activity.findViewById(R.id.ib_setting), rotate);
            rotateView(activity.findViewById(R.id.ib_collage), rotate);
            rotateView(activity.findViewById(R.id.ib_auto_collage), rotate);
            rotateView(activity.findViewById(R.id.ib_color_temperature), rotate);
            rotateView(activity.findViewById(R.id.ib_sticker), rotate);
            rotateView(activity.findViewById(R.id.ll_video_time), rotate);
            rotateView(activity.findViewById(R.id.rear_zoom), rotate);
            rotateView(activity.findViewById(R.id.front_zoom), rotate);
            rotateView(activity.findViewById(R.id.take_photo_count), rotate);
            rotateView(activity.findViewById(R.id.show_message), rotate);

            // These lookups chain through fragment_collage outside rotateView, so if that view is
            // absent the outer catch skips everything after it, including the stickers and the
            // lastRotation update.
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), rotate);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), rotate);

            // Extra controls held by the activity take the same target angle as the fixed buttons.
            for (View v : activity.extraControls.views) {
                rotateView(v, rotate);
            }
            // Stickers turn by a relative amount rather than to an absolute angle. Example:
            // lastRotation 0 and a new target of 270 turn each sticker by 270; a later target of 0
            // turns them by -270, with no wrapping of the difference.
            StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
            LinkedHashMap<Integer, StickerOverlay> stickers = stickerView.getBank();
            for (Integer layer : stickers.keySet()) {
                StickerOverlay stickerOverlay = stickers.get(layer);
                stickerOverlay.rotate(rotate - lastRotation);
            }
            // Redraws the sticker view once after all layers have been turned, rather than once
            // per sticker.
            stickerView.invalidate();
            // Stored only after every sticker has turned; if an exception stops the run earlier,
            // the old value stays and the next call's difference includes the missed turn.
            lastRotation = rotate;
        } catch (Exception | OutOfMemoryError e) {
        }

    }

    /**
     * Animates the view over 100 ms from its present rotation to the target angle. It does this by
     * adding a difference, so the view may end at an equivalent angle such as -90 instead of 270.
     * Example: rotation 0 and target 270 give a diff of 270, which is above 181, so it becomes
     * -90. Rotation 270 and target 90 give -180, which is not below -181, so it stays -180. A null
     * view throws here and is ignored.
     */
    public final void rotateView(View view, float rotate) {
        try {
            float diff = rotate - view.getRotation();
            // take the shorter way round
            if (diff > 181.0f)
                diff -= 360.0f;
            else if (diff < -181.0f)
                diff += 360.0f;
            // rotationBy is relative, so the difference is taken from getRotation at call time;
            // this makes repeated calls converge on the target angle instead of accumulating.
            view.animate().rotationBy(diff).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the whole preview-screen layout for the current mode, ratio and screen shape.
     * Parameters are edited in place and applied with setLayoutParams. Any exception or
     * OutOfMemoryError, such as a missing view or a parent that is not a RelativeLayout, stops it
     * silently partway.
     */
    public void updateLayout() {
        try {
            if (null == activity) return;
            String ratio;
            // Video mode takes the ratio from the stored video size of the facing camera. When no
            // size is stored, the default depends on total memory: front cameras get vga up to
            // 1024 MB and hd above it. Rear cameras get vga up to 1024 MB, hd up to 2048 MB and
            // fhd above that, so a 1536 MB device defaults its rear camera to "video_size_hd".
            if (activity.isVideoMode()) {
                boolean isFrontCamera = activity.getGlRender().isFrontFacing();
                String currentVideoSize;
                if (isFrontCamera) {
                    if (CameraApplication.getTotalMemoryMb() <= 1024) {
                        currentVideoSize = preferences.getString("front_camera_video_size", "video_size_vga");
                    } else {
                        currentVideoSize = preferences.getString("front_camera_video_size", "video_size_hd");
                    }
                } else {
                    if (CameraApplication.getTotalMemoryMb() <= 1024) {
                        currentVideoSize = preferences.getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getTotalMemoryMb() > 1024 && CameraApplication.getTotalMemoryMb() <= 2048) {
                        currentVideoSize = preferences.getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        currentVideoSize = preferences.getString("rear_camera_video_size", "video_size_fhd");
                    }
                }
                ratio = activity.getVideoRatio(currentVideoSize);
            } else if (AppSettings.getLevel() == 3) {
                ratio = CameraMainActivity.isRatioFullScreen ? "fs" : "4x3";
            } else if (AppSettings.getLevel() == 2) {
                ratio = "1x1";
            } else {
                if (AppSettings.getLevel() != 1 && AppSettings.getLevel() != 0) {
                    AppSettings.getLevel();
                }
                ratio = "4x3";
            }

            View previewView = activity.findViewById(R.id.preview);
            View galleryButton = activity.findViewById(R.id.civ_gallery);
            View switchLens = activity.findViewById(R.id.switch_camera);
            View topBar = activity.findViewById(R.id.top_bar);
            // Heights read with getHeight are 0 until the views have been measured, so a call made
            // before the first layout pass computes with zero-sized bars and buttons.
            int topHeight = topBar.getHeight();
            View bottomMaskView = activity.findViewById(R.id.bottom_bar);
            View rlZoomLens = activity.findViewById(R.id.zoom_lens_layout);
            View llTabs = activity.findViewById(R.id.indicator_layout);

            View ibBeauty = activity.findViewById(R.id.ib_beauty);
            View stickerView = activity.findViewById(R.id.sticker_view);
            View blurView = activity.findViewById(R.id.blur_view);
            View maskSquare1 = activity.findViewById(R.id.mask_square1);
            View maskSquare2 = activity.findViewById(R.id.mask_square2);
            View rlCollageIndicator = activity.findViewById(R.id.rl_collage_indicator);
            View tpbLayout = activity.findViewById(R.id.tpb);
            View videoProgressBar = activity.findViewById(R.id.video_progress);
            View longPressTip = activity.findViewById(R.id.long_press_tip);
            View takePhotoCountView = activity.findViewById(R.id.take_photo_count);
            View videoSpeedLayout = activity.findViewById(R.id.video_speed_layout);

            Resources resources = activity.getResources();
            // getLayoutParams returns the view's own params object, so these fields are changed in
            // place and take effect when setLayoutParams is called further down.
            RelativeLayout.LayoutParams previewlp = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
            RelativeLayout.LayoutParams tabslp = (RelativeLayout.LayoutParams) llTabs.getLayoutParams();
            RelativeLayout.LayoutParams brp = (RelativeLayout.LayoutParams) bottomMaskView.getLayoutParams();
            RelativeLayout.LayoutParams zoomlp = (RelativeLayout.LayoutParams) rlZoomLens.getLayoutParams();
            RelativeLayout.LayoutParams stickerlp = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            RelativeLayout.LayoutParams tpblp = (RelativeLayout.LayoutParams) tpbLayout.getLayoutParams();
            RelativeLayout.LayoutParams videoProgresslp = (RelativeLayout.LayoutParams) videoProgressBar.getLayoutParams();
            RelativeLayout.LayoutParams ibSettinglp = (RelativeLayout.LayoutParams) galleryButton.getLayoutParams();
            RelativeLayout.LayoutParams cameralp = (RelativeLayout.LayoutParams) switchLens.getLayoutParams();
            RelativeLayout.LayoutParams blurlp = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
            RelativeLayout.LayoutParams mask1lp = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
            RelativeLayout.LayoutParams mask2lp = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
            RelativeLayout.LayoutParams collagelp = (RelativeLayout.LayoutParams) rlCollageIndicator.getLayoutParams();
            RelativeLayout.LayoutParams longPresslp = (RelativeLayout.LayoutParams) longPressTip.getLayoutParams();
            RelativeLayout.LayoutParams takePhotoCountlp = (RelativeLayout.LayoutParams) takePhotoCountView.getLayoutParams();
            RelativeLayout.LayoutParams videoSpeedLayoutlp = (RelativeLayout.LayoutParams) videoSpeedLayout.getLayoutParams();

            int deviceWidth = ScreenUtil.getScreenWidth();
            int deviceHeight = ScreenUtil.getScreenHeight();
            // Space wanted for the shutter area: the beauty button height plus half the gallery
            // button height. Example: 150 + 100 / 2 = 200 px, and the test below needs twice that
            // free.
            int controlsHeight = ibBeauty.getHeight() + galleryButton.getHeight() / 2;
            // widthTimesFour / 3 is the height of a 4:3 preview
            int widthTimesFour = deviceWidth * 4;
            // Example: a 1080 x 2340 screen has a 1440 px 4:3 preview, and with a 120 px top bar
            // it leaves 2340 - 1440 - 120 = 780 px, which is more than 400, so this branch is
            // taken.
            if (controlsHeight * 2 < deviceHeight - widthTimesFour / 3 - topHeight) {
                // enough room below a 4:3 preview placed under the top bar
                tabslp.topMargin = topHeight + widthTimesFour / 3;
                // Aspect-ratio buckets used throughout: above 2.05, above 1.9 up to 2.05, and
                // shorter screens. Here the first two leave the bottom bar at the preview's foot.
                // Shorter screens raise it by 8 dp, or instead by 18 dp for ratios between 1.52
                // and 1.55 exclusive and 38 dp at 1.52 or below, so a ratio of exactly 1.55 gets 8
                // dp.
                if (CameraMainActivity.screenAspectRatio > 2.05) {
                    brp.topMargin = widthTimesFour / 3;
                    zoomlp.topMargin = widthTimesFour / 3;
                } else if (CameraMainActivity.screenAspectRatio > 1.9 && CameraMainActivity.screenAspectRatio <= 2.05) {
                    brp.topMargin = widthTimesFour / 3;
                    zoomlp.topMargin = widthTimesFour / 3;
                } else {
                    brp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(8);
                    zoomlp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(8);
                    if (CameraMainActivity.screenAspectRatio < 1.55 && CameraMainActivity.screenAspectRatio > 1.52) {
                        brp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(18);
                        zoomlp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(18);
                    } else if (CameraMainActivity.screenAspectRatio <= 1.52) {
                        brp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(38);
                        zoomlp.topMargin = widthTimesFour / 3 - ConvertUtils.dp2px(38);
                    }
                }

                // A ratio string matching none of these cases leaves the preview's margin and
                // height as they were and keeps the bar colours unchanged.
                switch (ratio) {
                    case "4x3":
                        previewlp.topMargin = topHeight;
                        previewlp.height = widthTimesFour / 3;
                        topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        llTabs.setBackgroundColor(resources.getColor(R.color.primary_background));
                        if (ScreenUtil.navigationBarHidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    case "1x1":
                        // Centres a square preview inside the 4:3 area. Example: width 1080 gives
                        // (1440 - 1080) / 2 = 180, so the square starts 180 px below the top bar
                        // and is 1080 px tall.
                        previewlp.topMargin = topHeight + (widthTimesFour / 3 - deviceWidth) / 2;
                        previewlp.height = deviceWidth;
                        topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        llTabs.setBackgroundColor(resources.getColor(R.color.primary_background));
                        if (ScreenUtil.navigationBarHidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    // Full screen starts at the top edge. With a navigation bar that is showing,
                    // the height adds the bar's height so the preview reaches behind it. A hidden
                    // bar or no bar uses the plain screen height.
                    case "fs":
                        previewlp.topMargin = 0;
                        if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
                            if (ScreenUtil.navigationBarHidden) {
                                previewlp.height = deviceHeight;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                                }
                            } else {
                                previewlp.height = BitmapSaver.getNavigationBarHeight() + deviceHeight;
                            }
                        } else {
                            previewlp.height = deviceHeight;
                        }
                        topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        llTabs.setBackgroundColor(0x2059524D);
                        break;
                }
            } else {
                // the preview starts at the top of the screen, under the top bar
                if ((ibBeauty.getHeight() + galleryButton.getHeight() / 2) * 2 < deviceHeight - widthTimesFour / 3) {
                    // The tab row sits at the 4:3 preview height measured from the screen top,
                    // because the preview here is not pushed down by the top bar.
                    int tabsTop = ScreenUtil.getScreenWidth() * 4 / 3;
                    tabslp.topMargin = tabsTop;
                    if (CameraMainActivity.screenAspectRatio > 2.05) {
                        // The bottom bar and zoom row sit 40 dp above the tabs on tall screens,
                        // and 45, 55 or 75 dp above them on shorter ones, following the same
                        // aspect buckets as above.
                        brp.topMargin = tabsTop - ConvertUtils.dp2px(40);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(40);
                    } else if (CameraMainActivity.screenAspectRatio > 1.9 && CameraMainActivity.screenAspectRatio <= 2.05) {
                        brp.topMargin = tabsTop - ConvertUtils.dp2px(40);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(40);
                    } else {
                        brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(45);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(45);
                        if (CameraMainActivity.screenAspectRatio < 1.55 && CameraMainActivity.screenAspectRatio > 1.52) {
                            brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(55);
                            zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(55);
                        } else if (CameraMainActivity.screenAspectRatio <= 1.52) {
                            brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(75);
                            zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(75);
                        }
                    }
                } else {
                    int tabsTop = ScreenUtil.getScreenWidth() * 4 / 3;
                    tabslp.topMargin = tabsTop;
                    if (CameraMainActivity.screenAspectRatio > 2.05) {
                        brp.topMargin = tabsTop - ConvertUtils.dp2px(40);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(40);
                    } else if (CameraMainActivity.screenAspectRatio > 1.9 && CameraMainActivity.screenAspectRatio <= 2.05) {
                        brp.topMargin = tabsTop - ConvertUtils.dp2px(40);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(40);
                    } else {
                        brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(45);
                        zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(45);
                        if (CameraMainActivity.screenAspectRatio < 1.55 && CameraMainActivity.screenAspectRatio > 1.52) {
                            brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(55);
                            zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(55);
                        } else if (CameraMainActivity.screenAspectRatio <= 1.52) {
                            brp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(75);
                            zoomlp.topMargin = tabslp.topMargin - ConvertUtils.dp2px(75);
                        }
                    }
                }

                // In this branch a 4x3 preview starts at 0 under a translucent top bar, and a
                // square is centred in the 4:3 area without the top-bar offset.
                switch (ratio) {
                    case "4x3":
                        previewlp.topMargin = 0;
                        previewlp.height = widthTimesFour / 3;
                        topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        llTabs.setBackgroundColor(resources.getColor(R.color.primary_background));
                        if (ScreenUtil.navigationBarHidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    case "1x1":
                        previewlp.topMargin = (widthTimesFour / 3 - deviceWidth) / 2;
                        previewlp.height = deviceWidth;
                        topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        llTabs.setBackgroundColor(resources.getColor(R.color.primary_background));
                        if (ScreenUtil.navigationBarHidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    case "fs":
                        previewlp.topMargin = 0;
                        if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
                            if (ScreenUtil.navigationBarHidden) {
                                previewlp.height = deviceHeight;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    BitmapSaver.setNavigationBarColor(activity, resources.getColor(R.color.primary_background));
                                }
                            } else {
                                previewlp.height = BitmapSaver.getNavigationBarHeight() + deviceHeight;
                            }
                        } else {
                            previewlp.height = deviceHeight;
                        }
                        topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        llTabs.setBackgroundColor(0x2059524D);
                        break;
                }
            }

            // Sticker, collage-indicator and blur views copy the preview's top and height so
            // overlays line up with the picture; blur copies the sticker values, which equal the
            // preview's at this point.
            stickerlp.topMargin = previewlp.topMargin;
            stickerlp.height = previewlp.height;
            previewView.setLayoutParams(previewlp);
            stickerView.setLayoutParams(stickerlp);
            collagelp.topMargin = previewlp.topMargin;
            collagelp.height = previewlp.height;
            rlCollageIndicator.setLayoutParams(collagelp);
            blurlp.topMargin = stickerlp.topMargin;
            blurlp.height = stickerlp.height;
            blurView.setLayoutParams(blurlp);

            // centre the shutter row in the space below the tabs, pushed down a little
            int shutterOffset = (deviceHeight - tabslp.topMargin - tpbLayout.getHeight()) / 6;
            tpblp.topMargin = tabslp.topMargin
                    + (deviceHeight - tabslp.topMargin - tpbLayout.getHeight()) / 2 + shutterOffset;
            videoProgresslp.topMargin = tabslp.topMargin
                    + (deviceHeight - tabslp.topMargin - videoProgressBar.getHeight()) / 2 + shutterOffset;
            ibSettinglp.topMargin = tabslp.topMargin
                    + (deviceHeight - tabslp.topMargin - galleryButton.getHeight()) / 2 + shutterOffset;
            cameralp.topMargin = tabslp.topMargin
                    + (deviceHeight - tabslp.topMargin - switchLens.getHeight()) / 2 + shutterOffset;

            // Tabs move down 30 dp or 25 dp on tall screens and up on shorter ones: 10 dp, plus 15
            // dp more between 1.52 and 1.55 and 35 dp more at 1.52 or below.
            if (CameraMainActivity.screenAspectRatio > 2.05) {
                tabslp.topMargin += Math.round(ConvertUtils.dp2px(30));
                llTabs.setLayoutParams(tabslp);
            } else if (CameraMainActivity.screenAspectRatio > 1.9 && CameraMainActivity.screenAspectRatio <= 2.05) {
                tabslp.topMargin += Math.round(ConvertUtils.dp2px(25));
                llTabs.setLayoutParams(tabslp);
            } else {
                tabslp.topMargin -= Math.round(ConvertUtils.dp2px(10));
                llTabs.setLayoutParams(tabslp);
                if (CameraMainActivity.screenAspectRatio < 1.55 && CameraMainActivity.screenAspectRatio > 1.52) {
                    tabslp.topMargin -= Math.round(ConvertUtils.dp2px(15));
                    llTabs.setLayoutParams(tabslp);
                } else if (CameraMainActivity.screenAspectRatio <= 1.52) {
                    tabslp.topMargin -= Math.round(ConvertUtils.dp2px(35));
                    llTabs.setLayoutParams(tabslp);
                }
            }
            // This final 10 dp lift also feeds the colour-temperature bar, the speed layout and
            // the pro-mode clamp, which all read these margins afterwards.
            brp.topMargin -= ConvertUtils.dp2px(10);
            bottomMaskView.setLayoutParams(brp);
            zoomlp.topMargin -= ConvertUtils.dp2px(10);
            rlZoomLens.setLayoutParams(zoomlp);

            // The long-press tip and photo counter hang from the final tab position. The counter's
            // offset depends on whether the ratio is above 1.9 and whether the level is 1: 130 or
            // 140 dp when above 1.9, and 90 or 110 dp otherwise.
            longPresslp.topMargin = tabslp.topMargin - Math.round(ConvertUtils.dp2px(60));
            if (CameraMainActivity.screenAspectRatio > 1.9) {
                if(AppSettings.getLevel()==1) {
                    takePhotoCountlp.topMargin = tabslp.topMargin - Math.round(ConvertUtils.dp2px(130));
                }else{
                    takePhotoCountlp.topMargin = tabslp.topMargin - Math.round(ConvertUtils.dp2px(140));
                }
            } else if(AppSettings.getLevel()==1) {
                takePhotoCountlp.topMargin = tabslp.topMargin - Math.round(ConvertUtils.dp2px(90));
            }else{
                takePhotoCountlp.topMargin = tabslp.topMargin - Math.round(ConvertUtils.dp2px(110));
            }

            tpbLayout.setLayoutParams(tpblp);
            videoProgressBar.setLayoutParams(videoProgresslp);
            galleryButton.setLayoutParams(ibSettinglp);
            switchLens.setLayoutParams(cameralp);
            longPressTip.setLayoutParams(longPresslp);
            takePhotoCountView.setLayoutParams(takePhotoCountlp);

            RecyclerView effect_list = activity.findViewById(R.id.effect_list);
            RecyclerView filter_list = activity.findViewById(R.id.filter_list);
            RecyclerView online_effect_list = activity.findViewById(R.id.online_effect_list);
            RecyclerView sticker_list = activity.findViewById(R.id.sticker_list);
            RecyclerView sticker_tab_list = activity.findViewById(R.id.sticker_tab_list);
            FrameLayout beauty_layout1 = activity.findViewById(R.id.beauty_layout);
            View sticker_tab_divider = activity.findViewById(R.id.sticker_tab_divider);
            View effect_top_divider = activity.findViewById(R.id.effect_top_divider);
            View effect_bottom_divider = activity.findViewById(R.id.effect_bottom_divider);
            // Framed ratios get opaque panel backgrounds and ask any applied scenes effect to be
            // removed through a local broadcast. Every other ratio gets translucent backgrounds.
            if (ratio.equals("1x1")) {
                sticker_tab_divider.setVisibility(View.GONE);
                effect_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                online_effect_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                filter_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                sticker_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                effect_top_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                sticker_tab_list.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                beauty_layout1.setBackgroundColor(resources.getColor(R.color.primary_background));
                if (CameraApplication.scenesEffectApplied) {
                    // LocalBroadcastManager delivers this action only to receivers registered in
                    // this process.
                    Intent localBroadcast = new Intent("remove_scenes_effect_when_not_full_mode");
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(localBroadcast);
                }
            } else if (ratio.equals("4x3")) {
                sticker_tab_divider.setVisibility(View.GONE);
                effect_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                online_effect_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                filter_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                sticker_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                effect_top_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                sticker_tab_list.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                beauty_layout1.setBackgroundColor(resources.getColor(R.color.primary_background));
                if (CameraApplication.scenesEffectApplied) {
                    Intent localBroadcast = new Intent("remove_scenes_effect_when_not_full_mode");
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(localBroadcast);
                }
            } else {
                // While a timer is pending, the sticker divider is hidden if the filter list or
                // beauty panel is showing; otherwise it is shown.
                if (activity != null) {
                    if (activity.isTimerPending()) {
                        if (filter_list.getVisibility() == View.VISIBLE || beauty_layout1.getVisibility() == View.VISIBLE) {
                            sticker_tab_divider.setVisibility(View.GONE);
                        } else {
                            sticker_tab_divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        sticker_tab_divider.setVisibility(View.VISIBLE);
                    }
                }
                effect_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                online_effect_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filter_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                sticker_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                sticker_tab_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_top_divider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                beauty_layout1.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
            }
            // The mask parameters are applied as read, with no changes to margin or size.
            maskSquare1.setLayoutParams(mask1lp);
            maskSquare2.setLayoutParams(mask2lp);

            RelativeLayout proModeLayout = activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams proModeParams = (RelativeLayout.LayoutParams) proModeLayout.getLayoutParams();
            // The pro-mode bar sits its own height above the tabs, raised a further 50 dp or 25 dp
            // on the two taller buckets.
            if (CameraMainActivity.screenAspectRatio > 2.05) {
                proModeParams.topMargin = tabslp.topMargin - proModeLayout.getHeight() - Math.round(ConvertUtils.dp2px(50));
            } else if (CameraMainActivity.screenAspectRatio > 1.9 && CameraMainActivity.screenAspectRatio <= 2.05) {
                proModeParams.topMargin = tabslp.topMargin - proModeLayout.getHeight() - Math.round(ConvertUtils.dp2px(25));
            } else {
                proModeParams.topMargin = tabslp.topMargin - proModeLayout.getHeight();
            }
            // The zoom bar shows in pro mode too: the pro bar sits above it, clear of its touches.
            proModeParams.topMargin = Math.min(proModeParams.topMargin, zoomlp.topMargin - proModeLayout.getHeight());
            proModeLayout.setLayoutParams(proModeParams);

            View sb_color_temperature = activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams sbTemperature = (RelativeLayout.LayoutParams) sb_color_temperature.getLayoutParams();
            // The temperature bar sits 7 dp below the bottom bar and the speed layout 55 dp above
            // it, both from the already-lifted bottom-bar margin.
            sbTemperature.topMargin = brp.topMargin + ConvertUtils.dp2px(7);
            sb_color_temperature.setLayoutParams(sbTemperature);
            videoSpeedLayoutlp.topMargin = brp.topMargin - ConvertUtils.dp2px(55);
            videoSpeedLayout.setLayoutParams(videoSpeedLayoutlp);
            // Refreshed on every layout pass so the timer anchor follows whether pro mode is
            // visible.
            updateVideoTimeLayout();
            int previewHeight = previewlp.height;
            // Tilt-shift receives the preview size only when the height is positive; the radial
            // control takes precedence, and the linear one is adjusted only when no radial one
            // exists.
            if (previewHeight > 0) {
                CameraCallbacks cameraCallbacks = activity.getCameraController();
                LayoutAdjustable radialTiltShift = cameraCallbacks.getLayoutAdjustable();
                LayoutAdjustableAlt linearTiltShift = cameraCallbacks.getLayoutAdjustableAlt();
                if (radialTiltShift != null)
                    radialTiltShift.adjustLayout(deviceWidth, previewHeight);
                else if (linearTiltShift != null)
                    linearTiltShift.adjustLayout(deviceWidth, previewHeight);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Anchors the video timer below the top bar, or below the pro-mode cancel button while pro
     * mode is visible. addRule stores one anchor per verb, so the new BELOW replaces the previous
     * one. Unlike the other methods this one does not catch exceptions, so direct callers see
     * them, though calls from updateLayout fall inside its catch.
     */
    public void updateVideoTimeLayout() {
        View llVideoTime = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams videoTimelp = (RelativeLayout.LayoutParams) llVideoTime.getLayoutParams();
        if (!activity.isProModeVisible()) {
            videoTimelp.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            videoTimelp.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        llVideoTime.setLayoutParams(videoTimelp);
    }
}
