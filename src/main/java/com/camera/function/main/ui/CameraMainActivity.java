/*
 * Runs the camera screen. onCreate resets the static mode state from preferences, binds views,
 * builds the camera callbacks, handlers, adapters and listeners, and registers for local
 * broadcasts. onResume reopens the camera and applies the mode layout after the next layout pass;
 * onPause cancels timers, stops recording and releases the camera. Most state sits in public
 * fields and static flags that the helper listener classes read and change, so each field's
 * meaning is shared with them. The more grid is a twelve-slot string list whose values encode each
 * toggle by position, and AppSettings.level selects the mode.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.camera.capture.CameraController;
import app.camera.click.ActivityBindingListener;
import app.camera.click.AspectRatioToggleListener;
import app.camera.click.AutoHideTimerTask;
import app.camera.click.BeautyClickListener;
import app.camera.click.BeautyClickListener2;
import app.camera.click.BeautyEnlargeClickListener;
import app.camera.click.BeautyFaceliftClickListener;
import app.camera.click.BeautyToneClickListener;
import app.camera.click.BottomBarClickListener;
import app.camera.click.CameraMainActionListener;
import app.camera.click.CameraMainListener;
import app.camera.click.CapturePreviewRunnable;
import app.camera.click.CollageClickListener;
import app.camera.click.CompareTouchListener;
import app.camera.click.CollageController;
import app.camera.click.ColorTemperatureChangeListener;
import app.camera.click.ConsumeTouchListener;
import app.camera.click.ExposureLockListener;
import app.camera.click.ExposureRunnable;
import app.camera.click.ExposureRunnable2;
import app.camera.click.FilterClickListener;
import app.camera.click.FilterItemListener;
import app.camera.click.FilterLoadTask;
import app.camera.click.GridScrollListener;
import app.camera.click.RandomFilterListener;
import app.camera.click.FlashToggleClickListener;
import app.camera.click.FloatingButtonListener;
import app.camera.click.FocusCheckTask;
import app.camera.click.FrontCameraToggleListener;
import app.camera.click.FrontFlashClickListener;
import app.camera.click.InitSettingsRunnable;
import app.camera.click.MainActivityHandler;
import app.camera.click.MainClickListener;
import app.camera.click.MainPageChangeListener;
import app.camera.click.MainPanelClickListener;
import app.camera.click.MainTouchListener;
import app.camera.click.ModeChangeListener;
import app.camera.click.MoreItemListener;
import app.camera.click.NoOpTouchListener;
import app.camera.click.NoVerticalScrollLayoutManager;
import app.camera.click.PanelToggleListener;
import app.camera.click.PreviewLayoutHelper;
import app.camera.click.RecordButtonTouchListener;
import app.camera.click.ResetPreferencesClickListener;
import app.camera.click.ScrollToTopListener;
import app.camera.click.SeekBarTrackListener;
import app.camera.click.SettingsClickListener;
import app.camera.click.ShortVideoStarter;
import app.camera.click.ShowViewsRunnable;
import app.camera.click.SpeedFirstClickListener;
import app.camera.click.SpeedSecondClickListener;
import app.camera.click.SpeedThirdClickListener;
import app.camera.click.StickerClickListener;
import app.camera.click.StickerPanelCallback;
import app.camera.click.StickerSelectListener;
import app.camera.click.StickerTabSelectListener;
import app.camera.click.DownloadEffectSelectListener;
import app.camera.click.OnlineEffectSelectListener;
import app.camera.click.OnlineFrameEffectSelectListener;
import app.camera.click.SwitchCameraClickListener;
import app.camera.click.TakePhotoButtonListener;
import app.camera.click.UhdVideoSizeListener;
import app.camera.click.VideoSizeResetListener;
import app.camera.click.WakeupClickListener;
import app.camera.click.ZoomChangeListener;
import app.camera.click.ZoomSeekListener;
import app.camera.click.IndicatorScrollListener;
import app.camera.db.FilterDbManager;
import app.camera.filter.thumb.FilterHelper;
import app.camera.preview.CameraCallbacks;
import app.camera.preview.PanelClickListener;
import app.camera.preview.PanelLongClickListener;
import app.camera.preview.PinchZoomListener;
import app.camera.preview.PreviewTouchListener;
import app.common.AppUtil;
import app.effect.download.data.EffectModels;
import app.effect.sticker.core.model.EffectItem;
import app.settings.AppSettings;
import app.update.ImageUtils;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.indicator.IndicatorScroller;
import com.camera.function.main.indicator.IndicatorView;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.MoreAdapter;
import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The camera screen: the preview with its gestures, the mode strip (food 0, pro 1, square 2,
 * photo 3, video 4, short video 5, more 6 = AppSettings.level), flash, exposure, zoom, the more
 * grid, the pro pickers, the effect panels and the shutter. The listeners of app.camera.click and
 * app.camera.preview do the work on its public state.
 */
public class CameraMainActivity extends AppCompatActivity {
    /** Idle time after which the sleep overlay covers the preview. */
    public static final long SLEEP_DELAY = 3 * 60 * 1000L;
    /**
     * The message code sleepHandler acts on; startSleepTimer removes any pending one before
     * posting, so at most one sleep message is queued at a time.
     */
    public static final int MSG_SLEEP = 273;

    /**
     * Static, so these keep their values if the activity is recreated and are shared with the
     * other classes; onCreate sets captureEnabled, isRecordingVideo, isRecordingPaused and
     * isGalleryEnabled again, and onResume sets captureEnabled and isCameraOpened.
     */
    public static boolean captureEnabled = true, fullScreenPreview, isCameraOpened, isEncoderRecording,
            isGalleryEnabled = true, isRatioFullScreen, isRecordingPaused, isRecordingVideo;
    /**
     * Exactly one of the three video speed choices is meant to be set; the second, matching
     * speedNormalText among the three speed texts wired in setupListeners, starts selected.
     */
    public static boolean isSpeedFirst, isSpeedSecond = true, isSpeedThird;
    /**
     * Loaded from enter_production_activity_count in onCreate; nothing in this class writes it
     * back.
     */
    public static int enterProductionCount;
    /** Screen height over width, e.g. 2.0 for 1080 x 2160. */
    public static float screenAspectRatio;
    /** The tap box of the focus-shoot icon (empty when none is drawn). */
    public static float touchDownX, touchDownY, touchLastX, touchLastY;

    public Context appContext;
    public CameraCallbacks cameraController;
    public GLRender glRender;
    public GLRootView glRootView;
    public MainActivityHandler mainHandler;
    public Handler progressHandler, sleepHandler, timerHandler;
    public CollageController delayedCaptureController;
    public PreviewLayoutHelper layoutHelper;
    /**
     * CameraState and Storage are inner classes that use the activity's fields, so CameraState's
     * methods need layoutHelper, which onCreate creates only after bindViews.
     */
    public CameraState cameraState = new CameraState();
    public Storage storage = new Storage();
    public ExtraControls extraControls = new ExtraControls();
    public OrientationEventListener orientationListener;
    /**
     * One background Timer thread runs the countdown and the hide tasks, so their run methods
     * execute off the UI thread; HideSeekBarTask therefore hops back with runOnUiThread. onDestroy
     * cancels it, after which any schedule call on it throws IllegalStateException.
     */
    public final Timer timer = new Timer();
    /**
     * Each field holds the task now scheduled so it can be cancelled before a new one replaces it;
     * a cancelled TimerTask cannot be scheduled again, so a new instance is created every time.
     */
    public TimerTask countdownTask, flashTask, hideTask;
    public Bitmap blurredBitmap;
    public File outputFile;
    public ObjectAnimator blinkAnimator;
    public Animator transitionAnimator;
    public PopupWindow popupView;
    public RectF focusRect = new RectF();
    public List<Object> blockedItems = new ArrayList<>();

    /**
     * bindViews makes several of these names refer to the same view: deleteFrame is
     * effectDeleteButton, topPanel is settingPanel, bottomPanel is collageLayout and overlayLayout
     * is bottomBar, so changing one name's visibility changes the other.
     */
    public View beautyButton, beautyLayout, blurContainer, bottomBar, proColorBar, proBottomBar, filterDeleteButton,
            bottomLinearLayout, bottomPanel, bottomPanelView, cancelProModeLayout, collageIndicator, deleteFrame,
            effectDeleteButton, stickerList, effectScrollView, exitButton, exposureIconHigh, proIsoBar,
            effectList, proFocusBar, maskView, exposureIconLow, rearCameraOnlyView, proSceneBar,
            settingPanel, exposureLayout, sleepModeOverlay, switchCameraButton, topPanel, proWbBar,
            stickerTabList;
    /** The sticker panel's list (the tabs 0 to 2 adapters). */
    public RecyclerView onlineEffectList;
    public ImageView compareButton, proShowPanelButton, autoCollageButton, colorTemperatureButton, exposureLockButton,
            fhdItemIcon, filterButton, ledButton, frontZoomButton, fullScreenButton, hdItemIcon,
            square1x1ItemIcon, stickerButton, thumbnailView, uhdItemIcon, vgaItemIcon, videoSizeButton;
    public ImageButton flashButton, collageButton;
    public RelativeLayout overlayLayout;
    public LinearLayout collageLayout;
    /**
     * sceneValueText and whiteBalanceValueText are the same views as proSceneValue and proWbValue.
     */
    public TextView photoCountText, colorLabel, fhdLabel, zoomValueText, proFocusValue, hdLabel, proWbValue,
            proSceneValue, proIsoValue, proZoomValue, uhdLabel, sceneValueText, settingValueText, speedFasterText,
            speedNormalText, speedSlowerText, square1x1Label, vgaLabel, whiteBalanceValueText;
    public ViewPager beautyPager;
    public RecyclerView filterRecycler;
    public SeekBar effectSeekBar, exposureSeekBar;
    public BubbleSeekBar zoomSeekBar;
    public IndicatorScroller indicatorScroller;
    public IndicatorView indicatorView;
    public FloatingCameraButton floatingCameraButton;
    public TakePhotoButton takePhotoButton;
    public StickerView stickerView;

    public FilterAdapter filterAdapter;
    public MoreAdapter moreAdapter;
    public SceneAdapter sceneAdapter;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public ProOptionAdapter isoAdapter, colorAdapter, focusAdapter;
    public EffectAdapter effectAdapter;
    public DownloadEffectAdapter downloadEffectAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public OnlineFrameEffectAdapter onlineFrameEffectAdapter;
    public StickerAdapter stickerAdapter;
    public StickerTabAdapter stickerTabAdapter;
    /** The applied downloaded effect, or the applied built-in one (null when none). */
    public EffectModels.EffectItem appliedEffectItem;
    /**
     * applyEffectItem and applyDownloadedEffect each set one of currentEffect and
     * appliedEffectItem and null the other, and resetStickers nulls both, so at most one is set.
     */
    public EffectModels.EffectEntry currentEffect;
    public Object pendingCallbackD;

    /**
     * These lists are handed to the adapters and listeners in setupAdapters and initStickerPanel;
     * loadFolder refills stickerPaths in place, so the list object given to StickerSelectListener
     * is the one that holds the new paths.
     */
    public ArrayList<String> cameraNames = new ArrayList<>(), colorList = new ArrayList<>(),
            dbFavoriteNames = new ArrayList<>(), dbFilterNames = new ArrayList<>(), whiteBalanceValues = new ArrayList<>(),
            effectFiles = new ArrayList<>(), stickerPaths = new ArrayList<>(), focusList = new ArrayList<>(),
            isoList = new ArrayList<>(), sceneValues = new ArrayList<>();
    /**
     * The more grid, one key per MoreAdapter position: 0 hdr, 1 grid, 2 touch shot, 3 timer, 4 sound,
     * 5 vignette, 6 tilt shift, 7 noise reduction, 8 straighten, 9 zoom lens, 10 night scene, 11 watermark.
     */
    public ArrayList<String> moreItems = new ArrayList<>();

    /**
     * restoreCameraState uses filterName with filterType for an extra filter and falls back to
     * currentFilterType, then to FilterType.NONE; resetFilter clears filterName and filterType but
     * not currentFilterType.
     */
    public FilterType currentFilterType, filterType;
    /** The effect attached while the compare button is held (the effect-free one). */
    public EffectItem currentFilter;
    public String filterName;
    /**
     * Loaded from preference_flash in onCreate. Food mode, resetFlash and the unsupported-flash
     * broadcast force it to flash_off; getFlashIconMap knows only four values, and
     * updateFlashButtons shows the off icon for any other.
     */
    public String flashMode = "flash_off";
    /**
     * front_led_on makes the exposure bar call ExposureRunnable and, while ledButton is selected,
     * stops hideAdjustBars from hiding the bar; finishCameraSwitch sets it back to off when the
     * rear camera becomes active.
     */
    public String frontFlashMode = "front_flash_off";
    /**
     * rotation is the last snapped orientation in degrees (0, 90, 180 or 270); captureDelayMode
     * indexes the collage interval table in applyCameraParameters; delayCounter starts at the
     * countdown's seconds in startCaptureWithTimer.
     */
    public int cameraId, captureDelayMode, delayCounter, rotation, zoomLevel;
    /**
     * lastTapTime is updated on every user interaction; recordStartTime is the wall-clock start
     * that videoTimeTick measures recorded time from.
     */
    public long cameraSwitchStartTime, lastClickTime, lastTapTime, recordStartTime;
    /** The beauty level last set with setBeautyLevel. */
    private int chosenBeautyLevel = 5;

    /**
     * isAutoFocusEnabled, beautySelected and zoomAt1x start true, the rest false. zoomAt1x and
     * zoomAt2x follow the front camera's 1x/2x toggle and finishCameraSwitch puts them back to 1x;
     * setProcessing turns isAutoFocusEnabled off while a picture is being processed.
     */
    public boolean beautyActive, beautySelected = true, bigEyesSelected, cancelInSquareMode, captureRequested,
            continuousShot, countdownRunning, deleteRequested, exposureChanged, faceliftSelected, filterPanelOpen,
            flashPending, focusCaptureLocked, focusShootDisabled, foodFlashActive, foodModeSelected, hdrEnabled,
            isActivityPaused, isAutoFocusEnabled = true, isCaptureInProgress, isCapturing, isCollageMode,
            isControlsHidden, isEffectActive, isExitPending, isFilterActive, isFlashReady, isFoodModeActive,
            isHdrUnavailable, isNightSceneOn, isProMode, isRadialTiltShiftOn, isRecording, isReductionPending,
            isSwitchingCamera, isSwitchingFilter, isSwitchingFlash, isSwitchingGrid, isSwitchingMode,
            isSwitchingRatio, isSwitchingTimer, isThirdPartyCapture, isTiltShiftOn, isVideoLayout, lineTiltSelected,
            modeOverlayEnabled, needsFilterRefresh, needsFilterScrollReset, nightModeSelected, nightSuspended,
            panelVisible, pending, pendingLayoutUpdate, pendingModeReset, pendingRestore, photoModeSelected,
            proModeSelected, randomFilterPending, settingPanelShown, shortVideoModeSelected, showProIcon,
            skipFoodRatio, skipManualRatio, skipMoreRatio, skipPhotoRatio, skipShortVideoRatio, skipSquareRatio,
            skipVideoRatio, squareModeSelected, tapFlag, tiltShiftSelected, toneSelected, videoModeSelected,
            zoomAt1x = true, zoomAt2x;

    /** The local broadcasts that the screen's parts send to it. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared with equals on the constant, so an intent without an action
            // matches no branch and is ignored; every action handled here is also added to the
            // filter in registerReceivers, and a new branch needs its action added there too.
            if ("click_indicator_btn".equals(action)) {
                switchMode();
            } else if ("show_prime_view".equals(action)) {
                startActivity(new Intent(CameraMainActivity.this, com.camera.function.main.billing.PrimeActivity.class));
                overridePendingTransition(R.anim.activity_in, 0);
            } else if ("update_sticker_state".equals(action) || "update_download_stickers".equals(action)) {
                refreshStickerState();
            } else if ("update_hdr_state".equals(action)) {
                updateHdrIcon();
            } else if ("is_not_support_flash".equals(action)) {
                // Forcing flashMode off and making the button unclickable keeps taps from reaching
                // FlashToggleClickListener while the flash is not supported.
                flashMode = "flash_off";
                flashButton.setImageResource(R.drawable.ic_flash_useless);
                flashButton.setClickable(false);
            } else if ("start_sleep_timer".equals(action)) {
                startSleepTimer();
            } else if ("stop_sleep_timer".equals(action)) {
                // Removes only the pending sleep message; the next onUserInteraction or
                // start_sleep_timer broadcast posts it again.
                sleepHandler.removeMessages(MSG_SLEEP);
            } else if ("cancel_collage_mode".equals(action)) {
                resetCollageMode();
            } else if ("remove_scenes_effect_when_not_full_mode".equals(action)) {
                // Drops the scenes flag and any applied effect; resetStickers also recomputes the
                // HDR item, since deleteRequested is then false.
                CameraApplication.scenesEffectApplied = false;
                resetStickers();
            } else if ("show_goto_filter_first_item_layout".equals(action)) {
                // Each broadcast posts its own hide three seconds later and none is removed, so
                // after repeated broadcasts the view hides three seconds after the earliest one
                // still pending.
                final View gotoFirst = findViewById(R.id.goto_first_filter);
                gotoFirst.setVisibility(View.VISIBLE);
                gotoFirst.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoFirst.setVisibility(View.GONE);
                    }
                }, 3000L);
            } else if ("set_favorite_filter_status".equals(action)) {
                saveFavoriteFilters();
            } else if ("show_review_picture".equals(action)) {
                // A missing extra arrives as null, which openPictureReview ignores.
                openPictureReview(intent.getStringExtra("review_picture_data"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The static state outlives a previous screen; it starts over from the saved exit state.
        captureEnabled = true;
        CameraApplication.busy = false;
        isRecordingVideo = false;
        isRecordingPaused = false;
        isGalleryEnabled = true;
        // With no saved exit index the screen opens at level 3, photo; the level then decides
        // switchMode's tip, currentRatio and which prepare method a mode change calls.
        AppSettings.level = prefs.getInt("indicator_select_index_when_finish", 3);
        AppSettings.paused = false;
        isRatioFullScreen = prefs.getBoolean("is_ratio_fs_when_exit_app", false);
        enterProductionCount = prefs.getInt("enter_production_activity_count", 0);
        flashMode = prefs.getString("preference_flash", "flash_off");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height over width from the current display metrics, e.g. 2160 / 1080 = 2.0;
        // stopRecording and switchVideoLayout pick the tall record icon when this is above 1.8.
        screenAspectRatio = (float) metrics.heightPixels / metrics.widthPixels;
        // The order fixes each item's index, and every other method reads and writes by index
        // (get(3) for the timer, get(10) for night scene), so inserting an item shifts all of
        // them. Only sound, night scene and watermark come from preferences; the other nine start
        // off at each launch.
        moreItems.addAll(Arrays.asList(
                "hdr_off", "grid_none", "touch_off", "timer_0s",
                prefs.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off",
                "vignette_off", "tilt_shift_off", "reduction_off", "straighten_off", "zoom_lens_off",
                prefs.getBoolean("preference_photo_night_scene", false) ? "night_on" : "night_off",
                prefs.getBoolean("preference_photo_watermark", false) ? "watermark_on" : "watermark_off"));
        // toggleNightMode later flips this flag instead of re-reading item 10, so it relies on the
        // two starting equal here.
        isNightSceneOn = moreItems.get(10).equals("night_on");

        // Views must be bound first: the adapters, listeners and helpers built below read these
        // view fields.
        bindViews();
        cameraController = new CameraCallbacks(this);
        // The renderer is taken from the callbacks object, so the activity and the callbacks work
        // on one GLRender.
        glRender = cameraController.glRender;
        cameraController.callback = new ActivityBindingListener(this);
        cameraController.tapCallback = new CameraMainListener(this);
        cameraController.scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener(cameraController));
        glRootView.sizeChangeListener = new CameraMainActivityListener(this);
        // All four handlers run on the main looper; of them, sleepHandler overrides handleMessage
        // here and acts only on MSG_SLEEP.
        mainHandler = new MainActivityHandler(this, Looper.getMainLooper());
        timerHandler = new Handler(Looper.getMainLooper());
        progressHandler = new Handler(Looper.getMainLooper());
        sleepHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SLEEP) {
                    goToSleep();
                }
            }
        };
        layoutHelper = new PreviewLayoutHelper(this);
        // The collage controller has its own timer, which onDestroy cancels separately from the
        // activity's timer.
        delayedCaptureController = new CollageController(this, (CollageIndicatorView) findViewById(R.id.collage_indicator_view));
        // Created here but enabled only in onResume and disabled in onPause, so orientation
        // callbacks arrive only while the screen is in the foreground.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientation(orientation);
            }
        };
        // setupAdapters loads the filters and builds the pro picker adapters before setupListeners
        // wires the taps that open them; registerReceivers runs last so broadcasts such as
        // update_sticker_state only arrive once the sticker adapters exist.
        setupAdapters();
        setupListeners();
        setupModeStrip();
        registerReceivers();
    }

    public void bindViews() {
        // Each cast assumes the view type in activity_main; a different type there throws
        // ClassCastException here, before any listener is set.
        glRootView = (GLRootView) findViewById(R.id.gl_root_view);
        maskView = findViewById(R.id.iv_blur_mask);
        blurContainer = findViewById(R.id.blur_view);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        collageIndicator = findViewById(R.id.rl_collage_indicator);
        flashButton = (ImageButton) findViewById(R.id.ib_flash);
        ledButton = (ImageView) findViewById(R.id.ib_led);
        fullScreenButton = (ImageView) findViewById(R.id.ib_ratio);
        collageButton = (ImageButton) findViewById(R.id.ib_collage);
        videoSizeButton = (ImageView) findViewById(R.id.ib_video_size);
        autoCollageButton = (ImageView) findViewById(R.id.ib_auto_collage);
        colorTemperatureButton = (ImageView) findViewById(R.id.ib_color_temperature);
        cancelProModeLayout = findViewById(R.id.cancel_pro_mode);
        zoomSeekBar = (BubbleSeekBar) findViewById(R.id.rear_zoom);
        frontZoomButton = (ImageView) findViewById(R.id.front_zoom);
        zoomValueText = (TextView) findViewById(R.id.zoom_value);
        indicatorView = (IndicatorView) findViewById(R.id.indicator_layout);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_list);
        effectList = findViewById(R.id.effect_list);
        effectScrollView = findViewById(R.id.effect_scroll_view);
        onlineEffectList = findViewById(R.id.online_effect_list);
        stickerList = findViewById(R.id.sticker_list);
        stickerTabList = findViewById(R.id.sticker_tab_list);
        exitButton = findViewById(R.id.filter_exit);
        beautyLayout = findViewById(R.id.beauty_layout);
        beautyPager = (ViewPager) findViewById(R.id.beauty_pager);
        bottomBar = findViewById(R.id.bottom_bar);
        // overlayLayout is the bottom bar itself; hideControlsForCapture and showControls hide and
        // show the bar through this name.
        overlayLayout = (RelativeLayout) bottomBar;
        beautyButton = findViewById(R.id.ib_beauty);
        filterButton = (ImageView) findViewById(R.id.ib_filter);
        compareButton = (ImageView) findViewById(R.id.ib_compare);
        stickerButton = (ImageView) findViewById(R.id.ib_sticker);
        filterDeleteButton = findViewById(R.id.filter_delete);
        effectDeleteButton = findViewById(R.id.effect_delete);
        deleteFrame = effectDeleteButton;
        exposureLayout = findViewById(R.id.exposure_layout);
        exposureIconLow = findViewById(R.id.iv_exposure_low);
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        exposureIconHigh = findViewById(R.id.iv_exposure_high);
        exposureLockButton = (ImageView) findViewById(R.id.ib_exposure_lock);
        effectSeekBar = (SeekBar) findViewById(R.id.sb_effect);
        takePhotoButton = (TakePhotoButton) findViewById(R.id.tpb);
        thumbnailView = (ImageView) findViewById(R.id.civ_gallery);
        switchCameraButton = findViewById(R.id.switch_camera);
        photoCountText = (TextView) findViewById(R.id.take_photo_count);
        speedFasterText = (TextView) findViewById(R.id.tv_speed_faster);
        speedNormalText = (TextView) findViewById(R.id.tv_speed_normal);
        speedSlowerText = (TextView) findViewById(R.id.tv_speed_slower);
        bottomLinearLayout = findViewById(R.id.pro_bottom_layout);
        bottomPanelView = findViewById(R.id.pro_sub_panel);
        settingValueText = (TextView) findViewById(R.id.pro_setting_value);
        proBottomBar = findViewById(R.id.pro_bottom_bar);
        proIsoBar = findViewById(R.id.pro_iso_bar);
        proIsoValue = (TextView) findViewById(R.id.pro_iso_value);
        proSceneBar = findViewById(R.id.pro_scene_bar);
        proSceneValue = (TextView) findViewById(R.id.pro_scene_value);
        sceneValueText = proSceneValue;
        proWbBar = findViewById(R.id.pro_wb_bar);
        proWbValue = (TextView) findViewById(R.id.pro_wb_value);
        whiteBalanceValueText = proWbValue;
        proColorBar = findViewById(R.id.pro_color_bar);
        colorLabel = (TextView) findViewById(R.id.pro_color_value);
        proFocusBar = findViewById(R.id.pro_focus_bar);
        proFocusValue = (TextView) findViewById(R.id.pro_focus_value);
        proZoomValue = (TextView) findViewById(R.id.pro_zoom_value);
        rearCameraOnlyView = findViewById(R.id.pro_rear_only);
        proShowPanelButton = (ImageView) findViewById(R.id.pro_show_panel);
        collageLayout = (LinearLayout) findViewById(R.id.rl_collage_bg);
        bottomPanel = collageLayout;
        uhdItemIcon = (ImageView) findViewById(R.id.iv_video_uhd);
        fhdItemIcon = (ImageView) findViewById(R.id.iv_video_fhd);
        hdItemIcon = (ImageView) findViewById(R.id.iv_video_hd);
        square1x1ItemIcon = (ImageView) findViewById(R.id.iv_video_1_1);
        vgaItemIcon = (ImageView) findViewById(R.id.iv_video_vga);
        uhdLabel = (TextView) findViewById(R.id.tv_video_uhd);
        fhdLabel = (TextView) findViewById(R.id.tv_video_fhd);
        hdLabel = (TextView) findViewById(R.id.tv_video_hd);
        square1x1Label = (TextView) findViewById(R.id.tv_video_1_1);
        vgaLabel = (TextView) findViewById(R.id.tv_video_vga);
        settingPanel = findViewById(R.id.more_layout);
        // topPanel and settingPanel are one view, so hideMoreLayout hides both names at once.
        topPanel = settingPanel;
        floatingCameraButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        sleepModeOverlay = findViewById(R.id.sleep_overlay);
        // Nine controls are added once per onCreate.
        extraControls.views.addAll(Arrays.asList(frontZoomButton, exposureLockButton, exposureIconHigh, exposureIconLow,
                proShowPanelButton, compareButton, autoCollageButton, colorTemperatureButton, videoSizeButton));
    }

    public void setupAdapters() {
        filterAdapter = new FilterAdapter(this);
        filterAdapter.clickListener = new FilterItemListener(this);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnScrollListener(new GridScrollListener(this));
        // run() executes FilterLoadTask on the calling main thread, not on a background thread;
        // per saveFavoriteFilters it puts each stored favourite row at position 2.
        new FilterLoadTask(this).run();
        RecyclerView moreList = (RecyclerView) findViewById(R.id.more_list);
        moreAdapter = new MoreAdapter(this, moreItems);
        moreAdapter.setOnItemClickListener(new MoreItemListener(this));
        // Four columns, so the twelve more grid items fill three rows.
        moreList.setLayoutManager(new NoVerticalScrollLayoutManager(this, 4, StaggeredGridLayoutManager.VERTICAL));
        moreList.setAdapter(moreAdapter);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sceneAdapter = new SceneAdapter(this, sceneValues);
        sceneAdapter.setOnItemClickListener(new SceneClickListener(this));
        RecyclerView sceneList = (RecyclerView) findViewById(R.id.pro_scene_list);
        sceneList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sceneList.setAdapter(sceneAdapter);
        whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceValues);
        whiteBalanceAdapter.setOnItemClickListener(new WhiteBalanceClickListener(this));
        RecyclerView wbList = (RecyclerView) findViewById(R.id.pro_wb_list);
        wbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wbList.setAdapter(whiteBalanceAdapter);
        // Each ProOptionAdapter gets its value list, a preference key, the label view in the pro
        // bar and, for colour and focus, a fixed list of option values; ISO gets no fixed values.
        isoAdapter = new ProOptionAdapter(this, isoList, "preference_iso", proIsoValue);
        colorAdapter = new ProOptionAdapter(this, colorList, "preference_color", colorLabel,
                "none", "mono", "negative", "solarize", "sepia", "posterize", "aqua");
        focusAdapter = new ProOptionAdapter(this, focusList, "preference_focus_mode", proFocusValue,
                "focus_mode_auto", "focus_mode_continuous_picture", "focus_mode_macro", "focus_mode_infinity",
                "focus_mode_fixed", "focus_mode_edof");
        ProOptionAdapter[] options = {isoAdapter, colorAdapter, focusAdapter};
        // Parallel to options: optionLists[i] must be the list for options[i], or an adapter is
        // attached to the wrong picker.
        int[] optionLists = {R.id.pro_iso_list, R.id.pro_color_list, R.id.pro_focus_list};
        for (int i = 0; i < options.length; i++) {
            RecyclerView list = (RecyclerView) findViewById(optionLists[i]);
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(options[i]);
        }
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature))
                .setProgress(prefs.getInt("preference_color_temperature_value", 50));
    }

    public void setupListeners() {
        // The preview's touch, click and long click are each handed to a listener built on
        // cameraController.
        View preview = findViewById(R.id.preview);
        preview.setOnTouchListener(new PreviewTouchListener(cameraController));
        preview.setOnClickListener(new PanelClickListener(cameraController));
        preview.setOnLongClickListener(new PanelLongClickListener(cameraController));
        findViewById(R.id.top_bar).setOnTouchListener(new MainTouchListener(this));
        findViewById(R.id.pro_mode).setOnTouchListener(new ConsumeTouchListener(this));
        // The pro bar is placed above the zoom bar by its height, known after a layout (an open picker adds to it).
        findViewById(R.id.pro_mode).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a change of height triggers the relayout, posted so updateLayout runs after
                // the current layout pass instead of inside it. A bar going from 120 to 300 px
                // when a picker opens triggers it; a move with the same height does not.
                if (b - t != ob - ot) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutHelper.updateLayout();
                        }
                    });
                }
            }
        });
        settingPanel.setOnTouchListener(new NoOpTouchListener(this));
        flashButton.setOnClickListener(new FlashToggleClickListener(this));
        ledButton.setOnClickListener(new FrontFlashClickListener(this));
        fullScreenButton.setOnClickListener(new AspectRatioToggleListener(this));
        collageButton.setOnClickListener(new PanelToggleListener(this));
        videoSizeButton.setOnClickListener(new PanelToggleListener(this));
        autoCollageButton.setOnClickListener(new CollageClickListener(this));
        colorTemperatureButton.setOnClickListener(new app.camera.click.WhiteBalanceClickListener(this));
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature))
                .setOnTemperatureChangeListener(new ColorTemperatureChangeListener(this));
        findViewById(R.id.ib_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the grid; opening it first closes the size/collage panel so
                // the two do not show together from this path.
                if (settingPanelShown) {
                    hideMoreLayout();
                } else {
                    hideTipText();
                    collageLayout.setVisibility(View.GONE);
                    settingPanel.setVisibility(View.VISIBLE);
                    settingPanelShown = true;
                }
            }
        });
        findViewById(R.id.ib_setting).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.ib_homepage).setOnClickListener(new ResetPreferencesClickListener(this));
        beautyButton.setOnClickListener(new BeautyClickListener(this));
        compareButton.setOnTouchListener(new CompareTouchListener(this));
        filterButton.setOnClickListener(new FilterClickListener(this));
        findViewById(R.id.ib_random_filter).setOnClickListener(new RandomFilterListener(this));
        filterDeleteButton.setOnClickListener(new MainPanelClickListener(this));
        effectDeleteButton.setOnClickListener(new BottomBarClickListener(this));
        stickerButton.setOnClickListener(new StickerClickListener(this));
        // Called mid-wiring so the sticker adapters exist before the rest of the listeners and the
        // later broadcasts use them.
        initStickerPanel();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
        findViewById(R.id.goto_first_filter).setOnClickListener(new ScrollToTopListener(this));
        findViewById(R.id.beauty_tab_skin).setOnClickListener(new BeautyClickListener2(this));
        findViewById(R.id.beauty_tab_tone).setOnClickListener(new BeautyToneClickListener(this));
        findViewById(R.id.beauty_tab_facelift).setOnClickListener(new BeautyFaceliftClickListener(this));
        findViewById(R.id.beauty_tab_eyes).setOnClickListener(new BeautyEnlargeClickListener(this));
        beautyPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // Pages are made on demand and destroyed when off screen; each new page reads
        // glRender.beautyLevel, so a page recreated later shows the level at that time.
        beautyPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            // One page a tab (skin, tone, facelift, eyes), each a bar for the beauty level.
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                SeekBar bar = new SeekBar(CameraMainActivity.this);
                // Levels run from 0 to 10; setBeautyLevel counts any level above 0 as beauty on.
                bar.setMax(10);
                bar.setProgress(glRender.beautyLevel);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags apply a level; programmatic progress changes are
                        // ignored.
                        if (fromUser) {
                            setBeautyLevel(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                container.addView(bar);
                return bar;
            }

            @Override
            public void destroyItem(android.view.ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }
        });
        // The effect bar drives the vignette through its own listener.
        effectSeekBar.setOnSeekBarChangeListener(new app.camera.click.VignetteSeekListener(this));
        thumbnailView.setOnClickListener(new MainClickListener(this));
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        frontZoomButton.setOnClickListener(new FrontCameraToggleListener(this));
        exposureLockButton.setOnClickListener(new ExposureLockListener(this));
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls, such as configureExposureSeekBar restoring the
                // stored value, return here and neither change exposure nor rewrite the
                // preference.
                if (!fromUser) {
                    return;
                }
                exposureChanged = true;
                // The front LED mode has its own exposure step; the rear bar counts from the minimum.
                if (frontFlashMode.equals("front_led_on")) {
                    new ExposureRunnable(CameraMainActivity.this, progress).run();
                } else {
                    new ExposureRunnable2(CameraMainActivity.this, progress).run();
                }
                // The raw progress is stored under the active camera's key, and
                // configureExposureSeekBar reads the same key back, so it is an offset from the
                // minimum compensation: with a range of -3 to 3, progress 3 is compensation 0.
                PreferenceManager.getDefaultSharedPreferences(CameraMainActivity.this).edit()
                        .putInt(glRender.frontFacing ? "front_camera_exposure" : "rear_camera_exposure", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar restarts the three-second hide; scheduleHideTask cancels any
                // hide already pending first.
                scheduleHideTask(new HideSeekBarTask(null));
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShutterClick();
            }
        });
        // Besides the click path into onShutterClick, the button has its own press, record-touch
        // and zoom listeners.
        takePhotoButton.setButtonListener(new TakePhotoButtonListener(this));
        takePhotoButton.setOnRecordTouchListener(new RecordButtonTouchListener(this));
        takePhotoButton.setOnZoomChangeListener(new ZoomChangeListener(this));
        zoomSeekBar.setOnTrackListener(new SeekBarTrackListener(this, 0, 0));
        floatingCameraButton.setClickCallback(new FloatingButtonListener(this));
        speedFasterText.setOnClickListener(new SpeedFirstClickListener(this));
        speedNormalText.setOnClickListener(new SpeedSecondClickListener(this));
        speedSlowerText.setOnClickListener(new SpeedThirdClickListener(this));
        findViewById(R.id.long_press_tip).setOnClickListener(new CameraMainActionListener(this));
        findViewById(R.id.vidoe_size_uhd_layout).setOnClickListener(new UhdVideoSizeListener(this));
        findViewById(R.id.vidoe_size_vga_layout).setOnClickListener(new VideoSizeResetListener(this));
        findViewById(R.id.vidoe_size_fhd_layout).setOnClickListener(new app.camera.click.VideoSizeItemListener(this, "video_size_fhd"));
        findViewById(R.id.vidoe_size_hd_layout).setOnClickListener(new app.camera.click.VideoSizeItemListener(this, "video_size_hd"));
        findViewById(R.id.vidoe_size_1_1_layout).setOnClickListener(new app.camera.click.VideoSizeItemListener(this, "video_size_1_1"));
        // One wakeup listener is made here and reused for every tap on the overlay.
        final WakeupClickListener wakeup = new WakeupClickListener(this);
        sleepModeOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeup.onClick(v);
                // The tap's onUserInteraction came while the overlay showed: awake, the idle timer runs again.
                if (sleepModeOverlay.getVisibility() != View.VISIBLE) {
                    startSleepTimer();
                }
            }
        });
        // Parallel arrays: index i pairs a pro bar with its picker list, and each click handler
        // keeps its own final copy of the index.
        final View[] proBars = {proIsoBar, proSceneBar, proWbBar, proColorBar, proFocusBar};
        final int[] proLists = {R.id.pro_iso_list, R.id.pro_scene_list, R.id.pro_wb_list, R.id.pro_color_list, R.id.pro_focus_list};
        for (int i = 0; i < proBars.length; i++) {
            final int index = i;
            proBars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProPicker(proLists[index], proBars[index]);
                }
            });
        }
        proShowPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the collapsed pro bar back up.
                isProMode = false;
                proShowPanelButton.setVisibility(View.GONE);
                // Both bars slide back to translationY 0 over 200 ms; disableProMode sets the same
                // two to 0 without animation.
                proBottomBar.animate().translationY(0f).setDuration(200L).start();
                bottomLinearLayout.animate().translationY(0f).setDuration(200L).start();
            }
        });
    }

    /** Opens one pro picker list (ISO, scene, white balance, colour, focus) above the pro bar. */
    public void showProPicker(int listId, View bar) {
        // Read before the resets below clear every bar's selected state; a bar that was already
        // open therefore ends closed, so a second tap on the same bar acts as a toggle.
        boolean open = bar.isSelected();
        resetIsoPanel();
        resetSceneButton();
        resetWhiteBalanceUi();
        resetColorPanel();
        resetFocusPanel();
        if (!open) {
            bar.setSelected(true);
            findViewById(listId).setVisibility(View.VISIBLE);
            // When the tap only closes the open picker, bottomPanelView keeps its current
            // visibility.
            bottomPanelView.setVisibility(View.VISIBLE);
        }
    }

    public void setupModeStrip() {
        // The mode view and its scroller each get a separate listener; the scroller is fetched
        // from indicatorView, so bindViews must have run.
        indicatorView.setOnScrollerViewStausChange(new ModeChangeListener(this));
        indicatorScroller = indicatorView.getIndicatorScroller();
        indicatorScroller.setOnScrollerViewStausChange(new IndicatorScrollListener(this));
    }

    public void registerReceivers() {
        // The receiver is registered only with LocalBroadcastManager and is unregistered in
        // onDestroy, not onPause, so broadcasts still reach it while the screen is paused.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"click_indicator_btn", "show_prime_view", "update_hdr_state",
                "is_not_support_flash", "start_sleep_timer", "stop_sleep_timer", "cancel_collage_mode",
                "remove_scenes_effect_when_not_full_mode", "show_goto_filter_first_item_layout", "set_favorite_filter_status",
                "show_review_picture", "update_sticker_state", "update_download_stickers"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isActivityPaused = false;
        glRootView.onResume();
        try {
            // A failed reopen is only reported to the analytics agent; isCameraOpened then records
            // whether the controller is ready, and onShutterClick ignores taps while it is false.
            cameraController.reopenCamera();
        } catch (Exception e) {
            MobclickAgent.onEvent(this, "camera_startup_failure_para", String.valueOf(e.getMessage()));
        }
        isCameraOpened = cameraController.isReady();
        captureEnabled = true;
        // Flash, exposure, zoom and video size controls are refreshed after the reopen, because
        // the active camera and its capabilities may differ from before the pause.
        updateFlashVisibility(this);
        updateFlashButtons(this);
        setupExposureSeekBar();
        configureZoomBar();
        updateVideoSizeUi();
        orientationListener.enable();
        // The idle countdown starts fresh, so an untouched screen sleeps SLEEP_DELAY after
        // resuming.
        startSleepTimer();
        // The layout reads measured heights: it runs once the views are laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                applyModeUi();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isActivityPaused = true;
        // Timers are cancelled before the recording stops and the camera is released, so neither
        // the countdown nor a hide task fires against a released camera.
        cancelTimers();
        // stopRecording returns at once when nothing records; with isActivityPaused already true
        // it also skips the short-video step.
        stopRecording();
        pauseCamera();
        orientationListener.disable();
        sleepHandler.removeMessages(MSG_SLEEP);
    }

    @Override
    public void onDestroy() {
        // The receiver goes first so no broadcast reaches the screen while it is torn down; both
        // timers are cancelled and mainHandler's queue emptied so its pending messages and
        // runnables do not run on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        timer.cancel();
        delayedCaptureController.timer.cancel();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch anywhere restarts the idle countdown unless the sleep overlay is up; while
        // it is up, the overlay's click handler decides whether to restart it.
        lastTapTime = System.currentTimeMillis();
        if (sleepModeOverlay.getVisibility() != View.VISIBLE) {
            startSleepTimer();
        }
    }

    /** The mode strip's level was set (tab tap, swipe): the mask shows the last frame blurred while the mode is set up. */
    public void switchMode() {
        // Short video shows its hold tip however it is entered (switchVideoLayout runs only when the layout flips).
        findViewById(R.id.long_press_tip).setVisibility(AppSettings.level == 5 ? View.VISIBLE : View.GONE);
        // The frame is grabbed before message 2 is queued, so it is the old mode's frame; the mask
        // becomes fully opaque at once and mainHandler's message 2 carries on on the main looper.
        blurredBitmap = glRender.captureFrame();
        maskView.setAlpha(1f);
        mainHandler.sendEmptyMessage(2);
    }

    /** The mode strip's current level decides the controls, as a tab tap would. */
    public void applyModeUi() {
        // AppSettings.paused is reset to false in onCreate; while it is true this only repositions
        // the floating camera button.
        if (!AppSettings.paused) {
            switchMode();
        }
        layoutHelper.updateFloatingCameraButton();
    }

    // ---- device orientation, sleep ----

    /** The controls turn to stay upright; the camera is told the new rotation. */
    public void onDeviceOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Snaps to the nearest quarter turn by integer division: 44 gives (89 / 90) * 90 = 0, 46
        // gives 90, and 316 gives 360 % 360 = 0.
        int degrees = ((orientation + 45) / 90 * 90) % 360;
        // Callbacks within the same quadrant return here, so the controls turn only when the
        // quadrant changes.
        if (degrees == rotation) {
            return;
        }
        rotation = degrees;
        // FocusCheckTask runs synchronously on the orientation callback's thread before the
        // controls rotate.
        new FocusCheckTask(this).run();
        layoutHelper.rotationOffset = degrees;
        layoutHelper.rotateControls();
    }

    public void startSleepTimer() {
        // Removing first keeps one pending sleep message, so each call restarts the full
        // SLEEP_DELAY wait.
        sleepHandler.removeMessages(MSG_SLEEP);
        sleepHandler.sendEmptyMessageDelayed(MSG_SLEEP, SLEEP_DELAY);
    }

    /** After SLEEP_DELAY without a touch the preview stops behind the sleep overlay (not while recording). */
    public void goToSleep() {
        // Recording, a paused screen or a running countdown does not sleep; the check is
        // rescheduled for SLEEP_DELAY later.
        if (isRecording || isActivityPaused || countdownRunning) {
            startSleepTimer();
            return;
        }
        sleepModeOverlay.setVisibility(View.VISIBLE);
        // Only the preview stops here; unlike pauseCamera, the camera is not released.
        if (cameraController.controller != null) {
            cameraController.controller.stopPreview();
        }
        MobclickAgent.onEvent(this, "main_sleep");
    }

    // ---- lifecycle helpers used by the listeners ----

    public CameraCallbacks getCameraController() {
        return cameraController;
    }

    public GLRender getGlRender() {
        return glRender;
    }

    public void pauseCamera() {
        // The GL view pauses before the camera is released; isCameraOpened false then makes
        // onShutterClick ignore taps until a reopen sets it again.
        glRootView.onPause();
        cameraController.controller.stopPreview();
        cameraController.controller.releaseCamera();
        isCameraOpened = false;
    }

    /** The picture is being saved (true) or done; the gallery button shows "generating" meanwhile. */
    public void setProcessing(boolean processing) {
        isCaptureInProgress = processing;
        // The application-wide busy flag mirrors the same state for code that reads
        // CameraApplication, and auto focus is off for as long as processing lasts.
        CameraApplication.busy = processing;
        isAutoFocusEnabled = !processing;
    }

    /** After setProcessing(false): the capture is over and the gallery button shows again. */
    public void onCaptureFinished() {
        isCapturing = false;
        thumbnailView.setVisibility(View.VISIBLE);
    }

    // ---- shutter, timer, collage ----

    public void onShutterClick() {
        // A non-null countdownTask means the countdown has reached its end: the picture is taken
        // at once, and the enabled checks below are not applied.
        if (countdownTask != null) {
            // The self-timer ran out.
            countdownTask = null;
            countdownRunning = false;
            photoCountText.setVisibility(View.GONE);
            applyCameraParameters();
            return;
        }
        // Taps are dropped while capture is disabled by a mode or camera switch, while the camera
        // is closed and while a countdown runs.
        if (!captureEnabled || !isCameraOpened || countdownRunning) {
            return;
        }
        hideTipText();
        // In the video layout the shutter toggles recording instead of taking a picture.
        if (isVideoLayout) {
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
            return;
        }
        startCaptureWithTimer();
    }

    /** Takes the picture after the more grid's timer (3, 5, 10, 15 s) or at once. */
    public void startCaptureWithTimer() {
        // Parses the number between timer_ and s: timer_10s gives substring(6, 8) = "10". Only
        // keys of this form reach here, since toggleTimer cycles through five fixed values.
        String timerKey = moreItems.get(3);
        int seconds = timerKey.equals("timer_0s") ? 0 : Integer.parseInt(timerKey.substring(6, timerKey.length() - 1));
        if (seconds > 0) {
            countdownRunning = true;
            delayCounter = seconds;
            photoCountText.setText(String.valueOf(seconds));
            photoCountText.setVisibility(View.VISIBLE);
            countdownTask = new AutoHideTimerTask(this);
            // First tick after one second, then every second, on the Timer thread.
            timer.schedule(countdownTask, 1000L, 1000L);
            return;
        }
        applyCameraParameters();
    }

    /** Takes the picture now: a collage frame in collage mode, else the camera's picture. */
    public void applyCameraParameters() {
        if (isCollageMode) {
            // Indexed by captureDelayMode: mode 2 starts the collage controller with a 500 ms
            // interval, while mode 0 takes a single frame at once.
            long[] intervals = {0L, 125L, 500L, 2000L};
            if (captureDelayMode > 0) {
                // Further taps while a sequence runs do not restart it.
                if (!delayedCaptureController.isRunning()) {
                    delayedCaptureController.startCapture(intervals[captureDelayMode]);
                }
            } else {
                animateOverlayFlash();
                // The collage frame comes from the GL preview, passed through processFrame, not
                // from the camera's picture path.
                delayedCaptureController.addBitmap(glRender.processFrame(glRender.captureFrame()));
            }
            return;
        }
        // isCapturing stays true until onCaptureFinished.
        isCapturing = true;
        cameraController.controller.scheduleCapture();
    }

    public boolean isTimerCountingDown() {
        return countdownRunning;
    }

    public boolean isTimerPending() {
        return countdownTask != null;
    }

    public void cancelCountdown() {
        if (countdownTask != null) {
            // A cancelled TimerTask cannot be reused, so the field is cleared and
            // startCaptureWithTimer makes a new one.
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownRunning = false;
        photoCountText.setVisibility(View.GONE);
    }

    public void cancelTimers() {
        cancelCountdown();
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /** A short white flash over the preview for each picture. */
    public void animateOverlayFlash() {
        final View preview = findViewById(R.id.preview);
        // Dims the preview to 30% and fades it back to full over 200 ms.
        preview.setAlpha(0.3f);
        preview.animate().alpha(1f).setDuration(200L).start();
    }

    public void applyCollageLayout(String layout) {
        // The position in this list is the collage mode number passed on, so none is 0 and 3x3 is
        // 6; an unknown name gives -1 and is passed on unchanged.
        int mode = Arrays.asList("none", "1x2", "2x1", "2x2", "1x3", "3x1", "3x3").indexOf(layout);
        isCollageMode = true;
        collageIndicator.setVisibility(View.VISIBLE);
        delayedCaptureController.setCollageMode(mode);
        cameraController.setCollageLayout(mode);
        autoCollageButton.setVisibility(View.VISIBLE);
    }

    public void resetCollageMode() {
        isCollageMode = false;
        collageIndicator.setVisibility(View.GONE);
        // Both the controller and the camera callbacks get mode 0, the none entry of
        // applyCollageLayout's list.
        delayedCaptureController.setCollageMode(0);
        cameraController.setCollageLayout(0);
        autoCollageButton.setVisibility(View.GONE);
    }

    /** Shows the saved collage on the picture review screen. */
    public void openPictureReview(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, CameraShowPictureActivity.class);
        intent.putExtra("review_picture_data", path);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, 0);
    }

    public void updateGalleryPulse(boolean pulse) {
        // Any running view animation is cleared first; a pulse fades from half to full opacity in
        // 300 ms.
        thumbnailView.clearAnimation();
        thumbnailView.setVisibility(View.VISIBLE);
        if (pulse) {
            thumbnailView.setAlpha(0.5f);
            thumbnailView.animate().alpha(1f).setDuration(300L).start();
        }
    }

    // ---- video ----

    public boolean isVideoMode() {
        return AppSettings.level == 4 || AppSettings.level == 5;
    }

    public void startRecording() {
        // The static and instance flags are set together; stopRecording clears both.
        isRecording = true;
        isRecordingVideo = true;
        isRecordingPaused = false;
        recordStartTime = System.currentTimeMillis();
        // Pause accounting restarts at zero; videoTimeTick subtracts this total from the elapsed
        // time.
        cameraController.totalPauseTime = 0;
        // Removing any earlier tick before running one now keeps a single tick chain.
        progressHandler.removeCallbacks(videoTimeTick);
        videoTimeTick.run();
        glRender.startRecording();
        findViewById(R.id.ll_video_time).setVisibility(View.VISIBLE);
        takePhotoButton.setImageResource(R.drawable.ic_video_pause);
    }

    /** While recording, each second: ll_video_time shows the time recorded so far, less the pauses. */
    public final Runnable videoTimeTick = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                // Once recording stops, the chain ends without posting again.
                return;
            }
            long now = System.currentTimeMillis();
            // Elapsed time, less finished pauses, less the pause in progress. Started 95,400 ms
            // ago with 5,000 ms paused gives 90,400 ms, shown as 01:30.
            long recorded = now - recordStartTime - cameraController.totalPauseTime - (isRecordingPaused ? now - cameraController.pauseTime : 0);
            ((TextView) findViewById(R.id.tv_video_time)).setText(String.format(Locale.US, "%02d:%02d", recorded / 60000, recorded / 1000 % 60));
            // The next tick falls on the next whole second of recorded time: at 90,400 ms it waits
            // 600 ms.
            progressHandler.postDelayed(this, 1000 - recorded % 1000);
        }
    };

    public void stopRecording() {
        // Returns at once when not recording, so onPause and switchVideoLayout call it without
        // checking.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        isRecordingVideo = false;
        isRecordingPaused = false;
        // A null path from the renderer skips the short-video step below.
        String video = glRender.stopRecording();
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        View videoTime = findViewById(R.id.ll_video_time);
        videoTime.setAlpha(1f);
        videoTime.setVisibility(View.GONE);
        takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_record_s8 : R.drawable.ic_record);
        // While the screen is paused the short-video step is skipped.
        if (video != null && !isActivityPaused) {
            new ShortVideoStarter(this, video).run();
        }
    }

    /** After a short video: the gallery button comes back; true when one is shown. */
    public static boolean isFeatureEnabled(CameraMainActivity a) {
        a.thumbnailView.setVisibility(View.VISIBLE);
        return isGalleryEnabled;
    }

    public static void toggleVideoSpeed(CameraMainActivity a) {
        View speeds = a.findViewById(R.id.video_speed_layout);
        speeds.setVisibility(speeds.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public boolean isStabilizationOn() {
        return isVideoMode();
    }

    public boolean isTorchOn() {
        return flashMode.equals("flash_torch");
    }

    /** The stored video size of the active camera; the default follows the memory size. */
    public String getVideoSize() {
        // Defaults follow total memory: 1024 MB or less gives VGA on both cameras; the front
        // camera gets HD above that, the rear HD up to 2048 MB and FHD above. A stored value
        // always wins.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long memory = CameraApplication.getTotalMemoryMb();
        if (glRender.frontFacing) {
            return prefs.getString("front_camera_video_size", memory <= 1024L ? "video_size_vga" : "video_size_hd");
        }
        return prefs.getString("rear_camera_video_size",
                memory <= 1024L ? "video_size_vga" : memory <= 2048L ? "video_size_hd" : "video_size_fhd");
    }

    /** uhd, fhd and hd fill the screen ("fs"), 1_1 is square, vga is 4x3. */
    public String getVideoRatio(String videoSize) {
        if (videoSize.equals("video_size_1_1")) {
            return "1x1";
        }
        if (videoSize.equals("video_size_vga")) {
            return "4x3";
        }
        return "fs";
    }

    public static String getVideoSizeSetting(CameraMainActivity a) {
        return a.getVideoRatio(a.getVideoSize());
    }

    public static void applyVideoRatio(CameraMainActivity a) {
        applyAspectRatio(a, getVideoSizeSetting(a));
    }

    /** The video size panel marks the stored size. */
    public void updateVideoSizeUi() {
        String size = getVideoSize();
        // Parallel arrays by index; the stored size gets the accent tint and the rest white, so a
        // stored value outside these five leaves all five white.
        String[] sizes = {"video_size_uhd", "video_size_fhd", "video_size_hd", "video_size_1_1", "video_size_vga"};
        ImageView[] icons = {uhdItemIcon, fhdItemIcon, hdItemIcon, square1x1ItemIcon, vgaItemIcon};
        TextView[] labels = {uhdLabel, fhdLabel, hdLabel, square1x1Label, vgaLabel};
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].equals(size)) {
                AppUtil.tintImageView(this, R.color.hw_accent_color, icons[i]);
                AppUtil.applyAccentTextTint(this, R.color.hw_accent_color, labels[i]);
            } else {
                icons[i].setColorFilter(Color.WHITE);
                labels[i].setTextColor(Color.WHITE);
            }
        }
        // UHD and VGA have their own button icon; FHD, HD and 1:1 share the general one.
        videoSizeButton.setImageResource(size.equals("video_size_uhd") ? R.drawable.ic_video_uhd
                : size.equals("video_size_vga") ? R.drawable.ic_video_vga : R.drawable.ic_video_size);
    }

    /** The size/collage panel: video sizes in the video modes (4K and 1:1 only where the camera has them), else the collage choices. */
    public static void updateRecordOptionVisibility(CameraMainActivity a) {
        boolean video = a.isVideoMode();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        a.findViewById(R.id.video_size_layout).setVisibility(video ? View.VISIBLE : View.GONE);
        a.findViewById(R.id.fragment_collage).setVisibility(video ? View.GONE : View.VISIBLE);
        // The support flags are read on every call and default to false, so the 4K and 1:1 rows
        // stay hidden until something stores true.
        a.findViewById(R.id.vidoe_size_uhd_layout).setVisibility(
                prefs.getBoolean("is_support_4k_record", false) ? View.VISIBLE : View.GONE);
        a.findViewById(R.id.vidoe_size_1_1_layout).setVisibility(
                prefs.getBoolean("is_support_preview_square_1440", false) ? View.VISIBLE : View.GONE);
    }

    /** Photo and video shutter: the video levels show the record button, the video size button and the hold tip. */
    public static void switchVideoLayout(CameraMainActivity a) {
        // Flips instead of setting, so each call must match a real change between photo and video
        // layout; leaving video stops any recording first.
        a.isVideoLayout = !a.isVideoLayout;
        if (a.isVideoLayout) {
            a.takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_record_s8 : R.drawable.ic_record);
            a.videoSizeButton.setVisibility(View.VISIBLE);
        } else {
            a.stopRecording();
            a.takePhotoButton.setImageResource(R.drawable.ic_shutter);
            a.videoSizeButton.setVisibility(View.GONE);
        }
        // At level 5 the hold tip shows, and hideTipText also leaves it at that level.
        a.findViewById(R.id.long_press_tip).setVisibility(AppSettings.level == 5 ? View.VISIBLE : View.GONE);
        a.findViewById(R.id.video_speed_layout).setVisibility(View.GONE);
        updateRecordOptionVisibility(a);
        a.updateVideoSizeUi();
    }

    // ---- ratio and layout ----

    /** "4x3", "1x1" or "fs": lays the preview out for it; the camera picks its picture size from fullScreenPreview. */
    public static void applyAspectRatio(CameraMainActivity a, String ratio) {
        // Any ratio but fs, including 1x1, counts as not full screen.
        fullScreenPreview = ratio.equals("fs");
        a.layoutHelper.updateLayout();
    }

    public String currentRatio() {
        // Video modes take the ratio from the stored video size; photo (3) follows the saved
        // full-screen choice, square (2) is 1x1, and every other level gets 4x3.
        if (isVideoMode()) {
            return getVideoSizeSetting(this);
        }
        if (AppSettings.level == 3) {
            return isRatioFullScreen ? "fs" : "4x3";
        }
        return AppSettings.level == 2 ? "1x1" : "4x3";
    }

    /** After a ratio or video size change: the layout follows and the camera reopens with the matching sizes. */
    public void resetPreviewState() {
        applyAspectRatio(this, currentRatio());
        cameraController.reopenCamera();
        // isCameraOpened is refreshed because the reopen can leave the controller not ready.
        isCameraOpened = cameraController.isReady();
        updateVideoSizeUi();
    }

    public void applyDefaultAspectAndGridSafe() {
        applyAspectRatio(this, "4x3");
    }

    public void adjustFilterLayout() {
        layoutHelper.updateLayout();
    }

    public void applyPendingLayout() {
        layoutHelper.updateLayout();
    }

    public void refreshPreview() {
        layoutHelper.updateLayout();
        // requestRender asks the GL view for another frame after the layout change.
        glRootView.requestRender();
    }

    public void refreshIndicatorUi() {
        indicatorView.setVisibility(View.VISIBLE);
        indicatorScroller.setIsClickEnable(true);
    }

    public static void onModeSwitched(CameraMainActivity a) {
        // Clears the switching flag set by prepareModeSwitch and turns the controls to the current
        // rotation again.
        a.isSwitchingMode = false;
        a.layoutHelper.rotateControls();
    }

    public void prepareModeSwitch() {
        isSwitchingMode = true;
        // Capture stays off until enableCaptureButton turns both the static flag and the button
        // back on.
        captureEnabled = false;
        takePhotoButton.setEnabled(false);
        hideTipText();
        hideMoreLayout();
    }

    public static void enableCaptureButton(CameraMainActivity a) {
        captureEnabled = true;
        a.takePhotoButton.setEnabled(true);
    }

    public void resetModeState() {
        pendingModeReset = false;
        hideAdjustBars();
    }

    public void applyPendingRestore() {
        restoreCameraState(this);
    }

    // ---- modes ----

    /** Levels 3 to 5: beauty and stickers, no colour temperature. */
    public static void prepareStandardMode(CameraMainActivity a) {
        a.hideColorTemperatureControl();
        a.colorTemperatureButton.setVisibility(View.GONE);
        a.beautyButton.setVisibility(View.VISIBLE);
        a.stickerButton.setVisibility(View.VISIBLE);
        a.hideMoreLayout();
        updateFlashVisibility(a);
    }

    /** Level 6: the more grid is the mode's own panel. */
    public static void prepareMoreMode(CameraMainActivity a) {
        a.collageButton.setVisibility(View.GONE);
        a.fullScreenButton.setVisibility(View.GONE);
        a.hideColorTemperatureControl();
        a.colorTemperatureButton.setVisibility(View.GONE);
        // The grid opens as the mode's own panel; settingPanelShown is set to match, so the
        // ib_more toggle closes it on its next tap.
        a.settingPanel.setVisibility(View.VISIBLE);
        a.settingPanelShown = true;
        updateFlashVisibility(a);
    }

    /** Level 0: food colours, colour temperature, the food light in place of the flash. */
    public void enableFoodMode() {
        isFoodModeActive = true;
        beautyButton.setVisibility(View.INVISIBLE);
        stickerButton.setVisibility(View.INVISIBLE);
        colorTemperatureButton.setVisibility(View.VISIBLE);
        // The stored temperature (default 50) is applied through the listener with a null bar and
        // fromUser false, so that listener must accept a null SeekBar.
        int progress = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 50);
        new ColorTemperatureChangeListener(this).onProgressChanged(null, progress, false);
        flashMode = "flash_off";
        flashButton.setImageResource(R.drawable.ic_food_flash_off);
        flashButton.setColorFilter(Color.WHITE);
        // The stored choice turns the food light on with a simulated tap, so the same
        // FlashToggleClickListener code runs as for a real tap.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_open_torch_in_food", false)) {
            flashButton.performClick();
        }
        updateFlashVisibility(this);
    }

    /** Leaving food mode (or a mode switch): the flash goes off. */
    public void resetFlash() {
        isFoodModeActive = false;
        flashMode = "flash_off";
        // With no open camera only the button and flashMode are reset.
        if (cameraController.controller.camera != null) {
            cameraController.controller.setFlashMode("flash_off");
        }
        flashButton.setImageResource(R.drawable.ic_flash_off);
        flashButton.setColorFilter(Color.WHITE);
    }

    /** Level 1: the pro bar with the camera's ISO, scene, white balance, colour and focus modes. */
    public static void enableManualMode(CameraMainActivity a) {
        a.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        a.beautyButton.setVisibility(View.INVISIBLE);
        a.stickerButton.setVisibility(View.INVISIBLE);
        a.isProMode = false;
        a.proShowPanelButton.setVisibility(View.GONE);
        a.zoomSeekBar.setVisibility(View.VISIBLE);
        // InitSettingsRunnable runs synchronously, then the layout is recomputed for the pro bar.
        new InitSettingsRunnable(a).run();
        a.layoutHelper.updateLayout();
    }

    public void disableProMode() {
        findViewById(R.id.pro_mode).setVisibility(View.GONE);
        // Both bars return to their resting offset so the next pro entry starts expanded.
        proBottomBar.setTranslationY(0f);
        bottomLinearLayout.setTranslationY(0f);
        isProMode = false;
        proShowPanelButton.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        zoomValueText.setVisibility(View.INVISIBLE);
        bottomPanelView.setVisibility(View.INVISIBLE);
    }

    public boolean isProMode() {
        // Reads the mode level, unlike the isProMode field, which the show-panel button and
        // enableManualMode set false.
        return AppSettings.level == 1;
    }

    public boolean isProModeVisible() {
        return findViewById(R.id.pro_mode).getVisibility() == View.VISIBLE;
    }

    public static void prepareSettingsPanel(CameraMainActivity a) {
        // All five pickers close and their bars are unselected, then the sub panel is hidden.
        a.resetIsoPanel();
        a.resetSceneButton();
        a.resetWhiteBalanceUi();
        a.resetColorPanel();
        a.resetFocusPanel();
        a.bottomPanelView.setVisibility(View.INVISIBLE);
    }

    /** After a camera switch in pro mode: the zoom bar and its label start over. */
    public static void configureProExposureUi(CameraMainActivity a) {
        a.configureZoomBar();
        a.proZoomValue.setText("0");
    }

    public void resetIsoPanel() {
        proIsoBar.setSelected(false);
        findViewById(R.id.pro_iso_list).setVisibility(View.GONE);
    }

    public void resetSceneButton() {
        proSceneBar.setSelected(false);
        findViewById(R.id.pro_scene_list).setVisibility(View.GONE);
    }

    public void resetColorPanel() {
        proColorBar.setSelected(false);
        findViewById(R.id.pro_color_list).setVisibility(View.GONE);
    }

    public void resetWhiteBalanceUi() {
        proWbBar.setSelected(false);
        findViewById(R.id.pro_wb_list).setVisibility(View.GONE);
    }

    public void resetExposurePanel() {
        bottomPanelView.setVisibility(View.INVISIBLE);
    }

    public void resetFocusPanel() {
        proFocusBar.setSelected(false);
        findViewById(R.id.pro_focus_list).setVisibility(View.GONE);
    }

    public void resetFocusProgress() {
        // Clears the callbacks' focus state and focus point, so no earlier tap focus remains.
        cameraController.focusState = 0;
        cameraController.hasFocusPoint = false;
    }

    /** Pushes a pro picker's choice (SceneSettingTask, WhiteBalanceSettingTask) to the camera. */
    public void applyCameraSetting(Runnable task) {
        // Locks on the controller object, the same monitor isExposureLocked and unlockExposure
        // use, so parameter reads and writes made through these methods do not interleave; a
        // RuntimeException from the task is reported to the analytics agent and swallowed.
        synchronized (cameraController.controller) {
            try {
                task.run();
            } catch (RuntimeException e) {
                MobclickAgent.onEvent(this, "camera_setting_failure_para", String.valueOf(e.getMessage()));
            }
        }
    }

    // ---- panels and controls ----

    /** Closes the effect panels and brings every control back. */
    public void showControls() {
        isControlsHidden = false;
        panelVisible = false;
        filterPanelOpen = false;
        needsFilterRefresh = false;
        // These five panels become INVISIBLE and keep their space; effectList, the exit button and
        // the dividers use GONE.
        for (View v : new View[]{filterRecycler, effectScrollView, stickerList, stickerTabList, beautyLayout}) {
            v.setVisibility(View.INVISIBLE);
        }
        effectList.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        filterDeleteButton.setVisibility(View.INVISIBLE);
        // In pro mode (level 1) the bottom bar keeps its current visibility.
        if (AppSettings.level != 1) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        new ShowViewsRunnable(this).run();
    }

    /** A panel opened over the shutter area: popups close. */
    public void hideControlsForCapture() {
        panelVisible = true;
        isControlsHidden = true;
        // The panel takes the bottom bar's place (showControls brings the bar back).
        overlayLayout.setVisibility(View.INVISIBLE);
        refreshPanelState();
    }

    public boolean isPanelShowing() {
        return panelVisible;
    }

    public void hidePanel() {
        showControls();
    }

    public static void dismissPanels(CameraMainActivity a) {
        if (a.panelVisible) {
            a.showControls();
        }
    }

    public void hideMoreLayout() {
        settingPanel.setVisibility(View.GONE);
        settingPanelShown = false;
    }

    public static void hideMoreMenu(CameraMainActivity a) {
        a.hideMoreLayout();
    }

    public void hidePopups() {
        // refreshPanelState plus hiding the pro sub panel.
        refreshPanelState();
        bottomPanelView.setVisibility(View.INVISIBLE);
    }

    /** The more grid and the size/collage panel close. */
    public void refreshPanelState() {
        hideMoreLayout();
        collageLayout.setVisibility(View.GONE);
    }

    /** A touch on the bars: tips and popups go. */
    public static void refreshDisplayState(CameraMainActivity a) {
        a.hideTipText();
        a.refreshPanelState();
    }

    /** Before a flash or camera tap: the size panel and popups close. */
    public static void resetPreviewLayout(CameraMainActivity a) {
        a.refreshPanelState();
    }

    public void showModeOverlay() {
        TextView mode = (TextView) findViewById(R.id.tv_camera_mode);
        // The label follows the active camera.
        mode.setText(glRender.frontFacing ? R.string.camera_selfie : R.string.camera_auto);
        mode.setVisibility(View.VISIBLE);
    }

    public void hideModeOverlay() {
        findViewById(R.id.tv_camera_mode).setVisibility(View.GONE);
    }

    public void hideTipText() {
        findViewById(R.id.tv_camera_mode).setVisibility(View.GONE);
        // At level 5 the long-press tip belongs to the mode and stays.
        if (AppSettings.level != 5) {
            findViewById(R.id.long_press_tip).setVisibility(View.GONE);
        }
    }

    /** A centred message (zoom, filter name, ...) that goes after a second. */
    public void showMessage(String text, int sizeSp) {
        final TextView message = (TextView) findViewById(R.id.show_message);
        message.setText(text);
        // setTextSize with a float takes scaled pixels (sp).
        message.setTextSize(sizeSp);
        message.setVisibility(View.VISIBLE);
        // Removing the pending hide first gives each new message a full second.
        message.removeCallbacks(hideMessage);
        message.postDelayed(hideMessage, 1000L);
    }

    public final Runnable hideMessage = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.show_message).setVisibility(View.GONE);
        }
    };

    public void cancelToast() {
        // Runs the hide at once on the calling thread, which must be the UI thread since it
        // changes a view.
        hideMessage.run();
    }

    /** The restart of a tilt mode: its overlay hides while the mode strip moves. */
    public void refreshTiltMode() {
        cameraController.setTiltShiftEnabled(false);
    }

    // ---- flash ----

    public Map<String, Integer> getFlashIconMap() {
        // A new map on every call, with four modes only; updateFlashButtons shows the off icon for
        // any other flashMode.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    /** The rear flash button shows the flash mode, the front one the front flash mode. */
    public static void updateFlashButtons(CameraMainActivity a) {
        // In food mode the button's icon is set by the food code, so it is left alone here.
        if (!a.isFoodModeActive) {
            Integer icon = a.getFlashIconMap().get(a.flashMode);
            a.flashButton.setImageResource(icon != null ? icon : R.drawable.ic_flash_off);
            // Flash on and torch are tinted with the accent colour, other modes white.
            if (a.flashMode.equals("flash_on") || a.flashMode.equals("flash_torch")) {
                AppUtil.tintImageView(a, R.color.hw_accent_color, a.flashButton);
            } else {
                a.flashButton.setColorFilter(Color.WHITE);
            }
        }
        // Only the off state is drawn here; other front flash states keep whatever icon was set
        // for them.
        if (a.frontFlashMode.equals("front_flash_off")) {
            a.ledButton.setImageResource(R.drawable.ic_flash_off);
            a.ledButton.setColorFilter(Color.WHITE);
        }
    }

    /** The rear camera shows the flash, the front camera the screen flash/LED and its 1x/2x zoom. */
    public static void updateFlashVisibility(CameraMainActivity a) {
        boolean front = a.glRender.frontFacing;
        a.flashButton.setVisibility(front ? View.GONE : View.VISIBLE);
        a.ledButton.setVisibility(front ? View.VISIBLE : View.GONE);
        a.frontZoomButton.setVisibility(front ? View.VISIBLE : View.GONE);
    }

    /** The front LED goes off: the exposure bar goes and the compensation returns to 0. */
    public void resetFlashSeekBar() {
        ledButton.setSelected(false);
        // exposureChanged is cleared, so the bar no longer counts as changed by the user.
        exposureChanged = false;
        // Runs after ledButton is unselected, so hideAdjustBars' front-LED early return does not
        // stop it.
        hideAdjustBars();
        CameraController controller = cameraController.controller;
        if (controller != null && controller.camera != null) {
            // Compensation 0 matches the bar's progress at minus the minimum, the default
            // configureExposureSeekBar uses.
            controller.setExposureCompensation(0);
        }
    }

    // ---- exposure, zoom ----

    /** The bar spans the camera's compensation range; the stored value of this camera is restored. */
    public static void configureExposureSeekBar(CameraMainActivity a) {
        CameraController.ExposureRange range = a.cameraController.controller.getCameraCapabilities();
        // No range or no compensation leaves a zero-length bar, and triggerAutoFocus checks
        // getMax() > 0 before showing it.
        if (range == null || !range.exposureCompensationSupported) {
            a.exposureSeekBar.setMax(0);
            return;
        }
        // A range of -3 to 3 gives max 6 and, with nothing stored, progress 3, which is
        // compensation 0.
        a.exposureSeekBar.setMax(range.maxExposureCompensation - range.minExposureCompensation);
        a.exposureSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(a).getInt(
                a.glRender.frontFacing ? "front_camera_exposure" : "rear_camera_exposure", -range.minExposureCompensation));
    }

    public void setupExposureSeekBar() {
        configureExposureSeekBar(this);
        // A freshly configured bar starts hidden and not changed by the user.
        hideAdjustBars();
        exposureChanged = false;
    }

    /** The zoom bar spans the camera's zoom factors. */
    public void configureZoomBar() {
        CameraController.ExposureRange range = cameraController.controller.getCameraCapabilities();
        // Without zoom support the method returns and the bar keeps any range it had.
        if (range == null || !range.zoomSupported || range.zoomRatios == null) {
            return;
        }
        // Camera zoom ratios are in hundredths, so a largest entry of 400 gives a range from 1 to
        // 4.0.
        zoomSeekBar.setRange(1f, range.zoomRatios.get(range.maxZoom) / 100f);
        zoomSeekBar.setOnProgressSelectedListener(new ZoomSeekListener(this, range.maxZoom, 0));
    }

    /** After a tap focus: the exposure bar and lock (and the vignette bar while it is on) show for a while. */
    public static void triggerAutoFocus(CameraMainActivity a) {
        // The bar shows only when the camera can compensate and exposure is not locked; the lock
        // button itself is shown in either case.
        if (a.exposureSeekBar.getMax() > 0 && !a.exposureLockButton.isSelected()) {
            a.exposureSeekBar.setVisibility(View.VISIBLE);
            a.exposureIconLow.setVisibility(View.VISIBLE);
            a.exposureIconHigh.setVisibility(View.VISIBLE);
        }
        if (a.moreItems.get(5).equals("vignette_on")) {
            a.effectSeekBar.setVisibility(View.VISIBLE);
        }
        a.exposureLockButton.setVisibility(View.VISIBLE);
        a.cameraController.canvasView.invalidate();
        // a.new builds the inner task bound to this activity; scheduleHideTask replaces any hide
        // already pending.
        a.scheduleHideTask(a.new HideSeekBarTask(null));
    }

    /** The camera's auto exposure is locked. */
    public boolean isExposureLocked() {
        CameraController controller = cameraController.controller;
        if (controller == null || controller.camera == null) {
            return false;
        }
        // Reads the live parameters under the controller lock; a camera error counts as not
        // locked.
        synchronized (controller) {
            try {
                return controller.camera.getParameters().getAutoExposureLock();
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public void unlockExposure() {
        CameraController controller = cameraController.controller;
        if (controller == null || controller.camera == null) {
            return;
        }
        synchronized (controller) {
            try {
                Camera.Parameters p = controller.camera.getParameters();
                // Only cameras that report lock support are changed; others, and camera errors,
                // are left as they are.
                if (p.isAutoExposureLockSupported()) {
                    p.setAutoExposureLock(false);
                    controller.camera.setParameters(p);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** A second tap on the lock: unlocked, with the bar back. */
    public void resetExposureUi() {
        unlockExposure();
        exposureLockButton.setSelected(false);
        exposureLockButton.setImageResource(R.drawable.ic_exposure_lock);
        exposureSeekBar.setVisibility(View.VISIBLE);
        exposureIconLow.setVisibility(View.VISIBLE);
        exposureIconHigh.setVisibility(View.VISIBLE);
    }

    public boolean isSeekBarVisible() {
        return exposureSeekBar.getVisibility() == View.VISIBLE;
    }

    /** The exposure bar hides (the lock stays while locked, the front LED keeps its bar while lit). */
    public void hideAdjustBars() {
        // The front LED keeps its bar only while ledButton is selected; resetFlashSeekBar
        // unselects it before calling here.
        if (frontFlashMode.equals("front_led_on") && ledButton.isSelected()) {
            return;
        }
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureIconLow.setVisibility(View.INVISIBLE);
        exposureIconHigh.setVisibility(View.INVISIBLE);
        // A locked exposure keeps its lock button visible so a tap can unlock it.
        if (!exposureLockButton.isSelected()) {
            exposureLockButton.setVisibility(View.INVISIBLE);
        }
        zoomValueText.setVisibility(View.INVISIBLE);
        effectSeekBar.setVisibility(View.GONE);
    }

    public void scheduleHideTask(HideSeekBarTask task) {
        // Cancelled rather than left to run, so only the newest hide fires, three seconds after
        // the last call.
        if (hideTask != null) {
            hideTask.cancel();
        }
        hideTask = task;
        // Timer.schedule throws IllegalStateException once the timer has been cancelled in
        // onDestroy or when the same task is scheduled twice.
        timer.schedule(task, 3000L);
    }

    public static void refreshPreviewState(CameraMainActivity a) {
        a.hideTipText();
        a.collageLayout.setVisibility(View.GONE);
    }

    public static float roundToOneDecimal(CameraMainActivity a, float value) {
        // Rounds to one decimal: 1.26 gives round(12.6) / 10 = 1.3, and 1.24 gives 1.2.
        return Math.round(value * 10f) / 10f;
    }

    // ---- camera switch ----

    /** Starts the switch to the other camera; animation 0 = button, 1 = swipe up, 2 = swipe down. */
    public static void switchCameraFacing(CameraMainActivity a, int animation) {
        // Capture is blocked at once; the posted CapturePreviewRunnable runs after the current
        // event, so the tap handler returns before the switch work starts.
        captureEnabled = false;
        a.isSwitchingCamera = true;
        a.cameraSwitchStartTime = System.currentTimeMillis();
        a.mainHandler.post(new CapturePreviewRunnable(a, animation));
    }

    /** The blurred last frame turns in over the preview while the camera changes. */
    public static void animateBlurTransition(CameraMainActivity a, Bitmap bitmap, float degrees) {
        ((ImageView) a.blurContainer).setImageBitmap(bitmap);
        // Turns from 0 to the given degrees about the vertical axis over 400 ms;
        // restoreNormalModeUi sets the rotation back to 0.
        a.transitionAnimator = ObjectAnimator.ofFloat(a.blurContainer, "rotationY", 0f, degrees);
        a.transitionAnimator.setDuration(400L);
        a.transitionAnimator.start();
    }

    public static void refreshControls(CameraMainActivity a) {
        // After a switch, readiness, flash buttons, zoom range and HDR availability are recomputed
        // for the new camera; updateHdrIcon blocks HDR on the front camera.
        isCameraOpened = a.cameraController.isReady();
        updateFlashVisibility(a);
        updateFlashButtons(a);
        a.configureZoomBar();
        a.updateHdrIcon();
    }

    public void restoreNormalModeUi() {
        blurContainer.setRotationY(0f);
        new ShowViewsRunnable(this).run();
    }

    public static void finishCameraSwitch(CameraMainActivity a) {
        a.isSwitchingCamera = false;
        // The front zoom toggle restarts at 1x after each switch.
        a.zoomAt1x = true;
        a.zoomAt2x = false;
        a.frontZoomButton.setImageResource(R.drawable.ic_front_camera_faous_1x);
        if (!a.glRender.frontFacing) {
            // Landing on the rear camera turns the front flash off both here and in the
            // application-wide flag.
            a.frontFlashMode = "front_flash_off";
            CameraApplication.frontFlashOn = false;
        }
    }

    /** The front camera: its picture is taken from the preview frame (mirror, beauty) and a tap focuses without the exposure bar. */
    public boolean isRearCamera() {
        return glRender.frontFacing;
    }

    // ---- more grid ----

    public boolean isHdrSupported() {
        // HDR availability is tested by exposure compensation support.
        CameraController.ExposureRange range = cameraController.controller.getCameraCapabilities();
        return range != null && range.exposureCompensationSupported;
    }

    public boolean isHdrOn() {
        return moreItems.get(0).equals("hdr_on");
    }

    public void enableHdr() {
        // HDR and vignette exclude each other, so vignette goes off first.
        if (moreItems.get(5).equals("vignette_on")) {
            disableVignette();
        }
        moreItems.set(0, "hdr_on");
        cameraController.updateHdr();
        // Each change to moreItems ends with notifyDataSetChanged so the grid redraws from the
        // list.
        moreAdapter.notifyDataSetChanged();
    }

    public void disableHdr() {
        moreItems.set(0, "hdr_off");
        cameraController.updateHdr();
        moreAdapter.notifyDataSetChanged();
    }

    /** HDR is a burst of camera pictures: not with an effect, a filter or the front camera. */
    public void updateHdrIcon() {
        // hdr_useless replaces the item while HDR is blocked; when unblocked only that value goes
        // back to off, so an hdr_on choice is kept by calls made while HDR was not blocked.
        boolean unavailable = deleteRequested || isFilterActive || glRender.frontFacing;
        if (unavailable) {
            moreItems.set(0, "hdr_useless");
        } else if (moreItems.get(0).equals("hdr_useless")) {
            moreItems.set(0, "hdr_off");
        }
        isHdrUnavailable = unavailable;
        cameraController.updateHdr();
        moreAdapter.notifyDataSetChanged();
    }

    public void disableVignette() {
        moreItems.set(5, "vignette_off");
        glRender.setVignetteEnabled(false);
        effectSeekBar.setVisibility(View.GONE);
        moreAdapter.notifyDataSetChanged();
    }

    public boolean isTiltShiftOn() {
        return moreItems.get(6).equals("tilt_shift_on");
    }

    public boolean isTiltLineShift() {
        return moreItems.get(6).equals("tilt_line_shift");
    }

    public void enableTiltShift() {
        moreItems.set(6, "tilt_shift_on");
        // Radial mode sets isRadialTiltShiftOn and clears isTiltShiftOn; enableLineTilt does the
        // reverse, so isTiltShiftOn marks the line variant.
        isRadialTiltShiftOn = true;
        isTiltShiftOn = false;
        cameraController.setTiltShiftEnabled(true);
    }

    public void enableLineTilt() {
        moreItems.set(6, "tilt_line_shift");
        isTiltShiftOn = true;
        isRadialTiltShiftOn = false;
        cameraController.setTiltShiftEnabled(true);
    }

    public void disableTiltShift() {
        moreItems.set(6, "tilt_shift_off");
        isTiltShiftOn = false;
        isRadialTiltShiftOn = false;
        cameraController.setTiltShiftEnabled(false);
        // Turning tilt shift off also makes the exposure layout visible.
        exposureLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the overlay of the tilt mode in use again (after a mode switch). */
    public void applyTiltShift() {
        // The overlay is re-enabled when item 6 holds either tilt value and disabled otherwise.
        cameraController.setTiltShiftEnabled(isTiltShiftOn() || isTiltLineShift());
    }

    public void applyRadialTiltShift() {
        applyTiltShift();
    }

    /** An effect replaces the tilt shift. */
    public void resetTiltShift() {
        if (isTiltShiftOn() || isTiltLineShift()) {
            disableTiltShift();
            moreAdapter.notifyDataSetChanged();
        }
    }

    public void enableReduction() {
        moreItems.set(7, "reduction_on");
        // isReductionPending follows item 7 in these two methods; showReductionView sets the item
        // without touching the flag.
        isReductionPending = true;
    }

    public void disableReduction() {
        moreItems.set(7, "reduction_off");
        isReductionPending = false;
    }

    public void showReductionView() {
        moreItems.set(7, "reduction_on");
        moreAdapter.notifyDataSetChanged();
    }

    /** Cycles a more grid key through its values and returns the new one. */
    public static String cycleMoreItem(CameraMainActivity a, int position, String... values) {
        // Finds the current value and steps to the next, wrapping: timer_15s goes back to
        // timer_0s. A value not in the list gives -1 + 1 = 0, so it restarts at the first value.
        int next = (Arrays.asList(values).indexOf(a.moreItems.get(position)) + 1) % values.length;
        a.moreItems.set(position, values[next]);
        a.moreAdapter.notifyDataSetChanged();
        return values[next];
    }

    public static void toggleGrid(CameraMainActivity a) {
        // The grid value string is handed to the canvas view, then invalidate redraws it.
        a.cameraController.canvasView.grid = cycleMoreItem(a, 1, "grid_none", "grid_square", "grid_3x3");
        a.cameraController.canvasView.invalidate();
        MobclickAgent.onEvent(a, "main_click_grid");
    }

    public static void toggleTimer(CameraMainActivity a) {
        cycleMoreItem(a, 3, "timer_0s", "timer_3s", "timer_5s", "timer_10s", "timer_15s");
        MobclickAgent.onEvent(a, "main_click_timer");
    }

    public static void toggleSound(CameraMainActivity a) {
        String sound = cycleMoreItem(a, 4, "sound_off", "sound_on");
        // Sound, watermark and night scene are persisted and restored by onCreate; grid, timer,
        // straighten and zoom lens reset at the next launch.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("preference_shutter_sound", sound.equals("sound_on")).apply();
    }

    public static void toggleStraighten(CameraMainActivity a) {
        cycleMoreItem(a, 8, "straighten_off", "straighten_on");
    }

    public static void toggleZoomLens(CameraMainActivity a) {
        String lens = cycleMoreItem(a, 9, "zoom_lens_off", "zoom_lens_on");
        // In pro mode the zoom bar stays even with the lens item off.
        a.zoomSeekBar.setVisibility(lens.equals("zoom_lens_on") || AppSettings.level == 1 ? View.VISIBLE : View.GONE);
    }

    public static void toggleWatermark(CameraMainActivity a) {
        String watermark = cycleMoreItem(a, 11, "watermark_off", "watermark_on");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("preference_photo_watermark", watermark.equals("watermark_on")).apply();
    }

    /** The night scene item of the more grid. */
    public static void toggleNightScene(CameraMainActivity a) {
        String night = cycleMoreItem(a, 10, "night_off", "night_on");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("preference_photo_night_scene", night.equals("night_on")).apply();
        // Flips isNightSceneOn, which starts equal to item 10, so flag and item change together
        // here.
        toggleNightMode(a);
    }

    /** Turns the camera's night scene on or off. */
    public static void toggleNightMode(CameraMainActivity a) {
        a.isNightSceneOn = !a.isNightSceneOn;
        a.cancelProModeLayout.setVisibility(a.isNightSceneOn ? View.VISIBLE : View.GONE);
        // Turning night off restores the stored scene, auto by default, instead of only leaving
        // night.
        final String scene = a.isNightSceneOn ? "night"
                : PreferenceManager.getDefaultSharedPreferences(a).getString("preference_scene", "auto");
        // Going through applyCameraSetting catches camera errors and holds the controller lock
        // while the scene is set.
        a.applyCameraSetting(new Runnable() {
            @Override
            public void run() {
                a.setSceneMode(scene);
            }
        });
    }

    /** Sets the scene mode on the camera where the camera has it. */
    public void setSceneMode(String scene) {
        Camera camera = cameraController.controller.camera;
        // With no open camera this does nothing, and a scene the camera does not list is skipped.
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        List<String> scenes = p.getSupportedSceneModes();
        if (scenes != null && scenes.contains(scene)) {
            p.setSceneMode(scene);
            camera.setParameters(p);
        }
    }

    // ---- colour temperature ----

    public void hideColorTemperatureControl() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.ic_color_temperature);
        findViewById(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    public static void resetColorTemperature(CameraMainActivity a) {
        // A temperature of 0 no longer counts as an effect in isEffectEnabled.
        a.glRender.temperatureFilter.temperature = 0f;
    }

    // ---- filters, beauty, effects ----

    /**
     * Stores the favourite filters (the copies at the top of the filter list, from position 2) in
     * filter_table, last first, as FilterLoadTask puts each row it reads at position 2.
     */
    public void saveFavoriteFilters() {
        SQLiteDatabase db = FilterDbManager.getInstance(this).getWritableDatabase();
        // The table is emptied and rewritten in full on each save.
        db.delete("filter_table", null, null);
        // Favourites occupy positions 2 to 1 + count, written from the last down to 2: three
        // favourites write 4, 3 and 2, and reinserting each at position 2 on load gives back the
        // order. With none the loop body never runs.
        for (int i = 1 + FilterAdapter.favoriteNames.size(); i >= 2; i--) {
            FilterType type = filterAdapter.items.get(i);
            ContentValues row = new ContentValues();
            row.put("filter_type_name", type.name());
            row.put("filter_favorite_name", FilterHelper.getDisplayName(type));
            db.insert("filter_table", null, row);
        }
    }

    public void resetFilter() {
        // Position 1 is selected as the no-filter item, since favourites start at position 2.
        filterAdapter.selectedPosition = 1;
        filterAdapter.notifyDataSetChanged();
        glRender.setFilter(FilterType.NONE);
        isFilterActive = false;
        filterName = null;
        filterType = null;
        filterButton.setImageResource(R.drawable.selector_filter);
        // Without a filter, HDR may be offered again.
        updateHdrIcon();
    }

    /** After the compare button: the filter, beauty and zoom in use come back. */
    public static void restoreCameraState(CameraMainActivity a) {
        // A named extra filter wins over currentFilterType, with FilterType.NONE as the last
        // fallback.
        if (a.filterName != null && a.filterType != null) {
            a.glRender.setExtraFilter(a.filterName, a.filterType);
        } else {
            a.glRender.setFilter(a.currentFilterType != null ? a.currentFilterType : FilterType.NONE);
        }
        // Beauty returns at the last level set, and only when beauty was on.
        a.glRender.setIntensity(a.beautyActive ? a.chosenBeautyLevel : 0);
        a.glRender.setZoom(a.zoomLevel);
        // Removes the effect attached for the compare.
        a.cameraController.attachEffect(null);
    }

    public EffectItem createEffect(int id, String dir) {
        EffectItem effect = new EffectItem(id, dir);
        // The effect keeps a reference to this activity.
        effect.activity = this;
        return effect;
    }

    /** The picture goes through GLRender.applyEffect: an effect, the vignette or a colour temperature is on. */
    public boolean isEffectEnabled() {
        // deleteRequested marks an applied effect here, as in updateHdrIcon.
        return deleteRequested || glRender.vignetteEnabled || glRender.temperatureFilter.temperature != 0;
    }

    public boolean isOverlayActive() {
        return deleteRequested && CameraApplication.isFrameEffect;
    }

    public void setBeautyLevel(int level) {
        glRender.setIntensity(level);
        chosenBeautyLevel = level;
        // Any level above 0 counts as beauty on, which restoreCameraState relies on.
        beautyActive = level > 0;
    }

    /** 10001 turns the default beauty on, 10004 (an effect took over) turns it off. */
    public void updateBeautyLevel(int code) {
        // Any code other than 10001 sets level 0.
        setBeautyLevel(code == 10001 ? 5 : 0);
    }

    /** The beauty tab in use is the accent colour. */
    public void updateBeautyUi() {
        int[] tabs = {R.id.beauty_tab_skin, R.id.beauty_tab_tone, R.id.beauty_tab_facelift, R.id.beauty_tab_eyes};
        // Parallel to tabs: a set flag paints its tab in the accent colour, the others white.
        boolean[] selected = {beautySelected, toneSelected, faceliftSelected, bigEyesSelected};
        for (int i = 0; i < tabs.length; i++) {
            ((TextView) findViewById(tabs[i])).setTextColor(selected[i]
                    ? getResources().getColor(R.color.hw_accent_color) : Color.WHITE);
        }
    }

    public boolean hasStickers() {
        return !stickerView.getBank().isEmpty();
    }

    /** The applied effect or sticker goes. */
    public void resetStickers() {
        // Clears every effect marker together: both flags, both effect fields, the attached
        // effect, the frame flag and the sticker view's image.
        deleteRequested = false;
        isEffectActive = false;
        cameraController.attachEffect(null);
        CameraApplication.isFrameEffect = false;
        appliedEffectItem = null;
        currentEffect = null;
        stickerView.setEffect(null);
        stickerButton.setImageResource(R.drawable.ic_sticker);
        // HDR availability is recomputed now that deleteRequested is false.
        updateHdrIcon();
    }

    public void resetBottomPanel() {
        filterDeleteButton.setVisibility(View.INVISIBLE);
    }

    /** The sticker files of a folder tab. */
    public void loadFolder(String dir) {
        // Cleared and refilled in place so the list object given to StickerSelectListener holds
        // the new paths.
        stickerPaths.clear();
        stickerPaths.addAll(toolkit.utils.FileUtils.sortedPaths(dir));
    }

    /** The sticker panel: tab list, built-in, downloaded, online, frame and folder lists. */
    public void initStickerPanel() {
        effectAdapter = new EffectAdapter(this, EffectModels.entries, new StickerPanelCallback(this));
        downloadEffectAdapter = new DownloadEffectAdapter(this, new DownloadEffectSelectListener(this));
        onlineEffectAdapter = new OnlineEffectAdapter(this);
        onlineEffectAdapter.setOnEffectChangeListener(new OnlineEffectSelectListener(this));
        onlineFrameEffectAdapter = new OnlineFrameEffectAdapter(this);
        onlineFrameEffectAdapter.setOnEffectChangeListener(new OnlineFrameEffectSelectListener(this));
        stickerAdapter = new StickerAdapter(this, new StickerSelectListener(this, stickerPaths));
        stickerTabAdapter = new StickerTabAdapter(this, new StickerTabSelectListener(this));
        // No download runs yet: a "downloading" state left by an earlier run goes back to none.
        onlineEffectAdapter.resetDownloads();
        onlineFrameEffectAdapter.clearDownloadStates();
        // A stored heart value of downloading is cleared; putString with null removes the key.
        if ("downloading".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("heart", null))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("heart", null).apply();
        }
        // Parallel arrays: four lists get the effect, online, sticker and sticker tab adapters;
        // the download and frame adapters are not attached here.
        RecyclerView[] lists = {(RecyclerView) effectList, onlineEffectList, (RecyclerView) stickerList,
                (RecyclerView) stickerTabList};
        RecyclerView.Adapter[] adapters = {effectAdapter, onlineEffectAdapter, stickerAdapter, stickerTabAdapter};
        for (int i = 0; i < lists.length; i++) {
            lists[i].setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            lists[i].setAdapter(adapters[i]);
        }
    }

    /** Applies a downloaded effect: its folder's image is drawn over the preview and the picture. */
    public void applyDownloadedEffect(EffectModels.EffectItem item) {
        // Downloaded and built-in effects exclude each other: each apply method clears the other's
        // field.
        appliedEffectItem = item;
        currentEffect = null;
        isEffectActive = true;
        // The item's type and folder path become the effect's id and folder.
        cameraController.attachEffect(createEffect(item.type, item.path));
        stickerView.setEffect(StickerView.loadEffectImage(item.path));
    }

    /** Applies a built-in effect, drawn from its image. */
    public void applyEffectItem(EffectModels.EffectEntry entry) {
        currentEffect = entry;
        appliedEffectItem = null;
        isEffectActive = true;
        // A built-in effect is identified by its index in EffectModels.entries, with no folder;
        // indexOf gives -1 for an entry not in that list.
        cameraController.attachEffect(createEffect(EffectModels.entries.indexOf(entry), null));
        stickerView.setEffect(BitmapFactory.decodeResource(getResources(), entry.imageResId));
    }

    /** The sticker panel's lists show the current selection. */
    public void refreshEffectUi() {
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{effectAdapter, downloadEffectAdapter,
                onlineEffectAdapter, onlineFrameEffectAdapter, stickerAdapter, stickerTabAdapter}) {
            // All six adapters rebind every row, whether attached to a list here or not.
            adapter.notifyDataSetChanged();
        }
    }

    /** After stickers were deleted: an effect whose folder went is removed, the lists reload. */
    public void refreshStickerState() {
        // isDirectory is false for a missing path as well, so a deleted folder removes the effect.
        if (appliedEffectItem != null && !new File(appliedEffectItem.path).isDirectory()) {
            resetStickers();
            effectDeleteButton.setVisibility(View.INVISIBLE);
        }
        // Tab 0 is reloaded by replaying its selection with null view and item arguments.
        if (stickerTabAdapter.selectedPosition == 0) {
            new StickerTabSelectListener(this).onTabSelected(null, 0, null);
        }
        refreshEffectUi();
    }

    // ---- inner types ----

    /** Hides the zoom and exposure bars after a while without use. */
    public class HideSeekBarTask extends TimerTask {
        public final Object tag;

        public HideSeekBarTask(Object tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            // run executes on the Timer thread, so the view changes are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideAdjustBars();
                }
            });
        }
    }

    /** Sets the stored scene (preference_scene) on the camera. */
    public class SceneSettingTask implements Runnable {
        @Override
        public void run() {
            // The stored scene, auto when none; when passed to applyCameraSetting it runs under
            // the controller lock with errors caught.
            setSceneMode(PreferenceManager.getDefaultSharedPreferences(CameraMainActivity.this).getString("preference_scene", "auto"));
        }
    }

    /** Sets the stored white balance (preference_white_balance) on the camera. */
    public class WhiteBalanceSettingTask implements Runnable {
        @Override
        public void run() {
            Camera camera = cameraController.controller.camera;
            if (camera == null) {
                return;
            }
            // A missing supported list or a value the camera does not list leaves the white
            // balance unchanged.
            String wb = PreferenceManager.getDefaultSharedPreferences(CameraMainActivity.this).getString("preference_white_balance", "auto");
            Camera.Parameters p = camera.getParameters();
            List<String> modes = p.getSupportedWhiteBalance();
            if (modes != null && modes.contains(wb)) {
                p.setWhiteBalance(wb);
                camera.setParameters(p);
            }
        }
    }

    public static class SceneClickListener implements SceneAdapter.SceneItemClickListener {
        public final CameraMainActivity activity;
        public final SharedPreferences.Editor editor;

        public SceneClickListener(CameraMainActivity activity) {
            this.activity = activity;
            this.editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        }
    }

    public static class WhiteBalanceClickListener implements WhiteBalanceAdapter.WhiteBalanceItemClickListener {
        public final CameraMainActivity activity;
        public final SharedPreferences.Editor editor;

        public WhiteBalanceClickListener(CameraMainActivity activity) {
            this.activity = activity;
            this.editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        }
    }

    /** The screen's layout state as the preview helpers change it. */
    public class CameraState {
        public void initialize() {
            layoutHelper.updateFloatingCameraButton();
        }

        public void refresh() {
            layoutHelper.updateLayout();
        }

        public void clear() {
            // Only clears the pending flag.
            pending = false;
        }

        public void onPanelOpened() {
            hideControlsForCapture();
        }
    }

    /** Where pictures are saved: DCIM/(preference_save_folder, else the device's camera folder). */
    public class Storage {
        public String getFolderName() {
            String folder = PreferenceManager.getDefaultSharedPreferences(CameraMainActivity.this).getString("preference_save_folder", null);
            // A stored folder name wins over the fallback.
            if (folder != null) {
                return folder;
            }
            // With no stored folder, ImageUtils.isManufacturerEmpty picks one of two fixed folder
            // names.
            return ImageUtils.isManufacturerEmpty() ? "Camera" : "one hw camera";
        }

        public File getOutputFile(String name) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getFolderName());
            // mkdirs creates missing parents and returns false when the folder already exists; its
            // result is ignored, so the File is returned whether or not the folder could be made.
            dir.mkdirs();
            return new File(dir, name);
        }
    }

    /** Controls outside the fixed list that also turn with the device. */
    public static class ExtraControls {
        /**
         * Filled once in bindViews.
         */
        public final List<View> views = new ArrayList<>();
    }
}
