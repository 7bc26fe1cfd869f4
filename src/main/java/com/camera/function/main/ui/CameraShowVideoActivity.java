/*
 * Shows a just-recorded video in a looping ExoPlayer preview and lets the user keep it, share it,
 * or turn it into a GIF. initViews reads the file path from the launching intent, sizes the
 * preview from the first frame and prepares the player. surfaceCreated, onResume, onRestart and
 * onPlayerError then attach the surface or rebuild the player, each after a 200 ms delay. Saving
 * registers the file with MediaStore and sets the shared saved flag. GifConvertTask samples frames
 * on a background thread and writes the GIF; while it runs, the converting flag makes cancel,
 * save, share and key code 4 show a tip instead of acting. Leaving without saving goes through
 * VideoDeleteTask, and shareToApp offers the GIF as well once a file exists at gifPath.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.update.MediaScanner;
import app.update.ImageUtils;
import app.toast.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import app.editor.core.video.gif.GifEncoder;
import app.camera.click.AnimationHideListener;
import app.camera.click.DialogDismissListener;
import app.camera.click.FacebookShareListener;
import app.camera.click.InstagramShareListener;
import app.camera.click.TwitterShareListener;
import app.camera.click.VideoDeleteTask;
import app.camera.click.VideoShareDialogListener;
import app.camera.click.WhatsAppShareListener;
import app.editor.core.video.preview.ShareBarCloseClickListener;
import app.editor.core.video.preview.ShareGifClickListener;
import app.editor.core.video.preview.ShareVideoClickListener;
import app.media.MediaSaver;

import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    public LinearLayout downButton;
    /**
     * Kept so onDestroy can cancel a conversion that is still running; each GIF click replaces it
     * with a new task.
     */
    public GifConvertTask gifTask;
    /**
     * True from a GIF click until onPostExecute. While it is set, cancel, save, share and key code
     * 4 only show the video_to_gif_tip toast.
     */
    public boolean converting;
    public SimpleExoPlayer player;
    /**
     * Path of the recorded video, taken from the saved_media_file intent extra; the preview,
     * metadata read, save, share and GIF steps all read it.
     */
    public String mediaPath;
    /**
     * Gallery path for the GIF. initViews first derives it from the video's name; on API 29 and
     * above onPostExecute replaces it with the copied file's IMG_ name. shareToApp checks whether
     * a file exists here.
     */
    public String gifPath;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    /**
     * Below API 24 this is a Uri parsed from the plain path, otherwise the Uri that
     * MediaSaver.getFileUri returns. Both initViews and restartPlayer build their media source
     * from it.
     */
    public Uri videoUri;
    public LinearLayout rootView;
    public LinearLayout toolLayout;
    public FrameLayout cancelLayout;
    public FrameLayout saveLayout;
    public FrameLayout shareLayout;
    public FrameLayout gifLayout;
    public ImageView saveButton;
    public ImageView gifButton;
    /**
     * Set as soon as save is tapped. Once it is true, cancel, save and key code 4 close the screen
     * instead of handing the video to VideoDeleteTask.
     */
    public boolean saved;
    /**
     * Pixel size of the first decoded frame, left at 0 when initViews could read no frame;
     * GifConvertTask divides both values by 4.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Length from the video_time intent extra, 0 when absent. GifConvertTask multiplies it by
     * 1,000,000 to get microseconds, so it is treated as seconds.
     */
    public int videoTime;
    public RotateLoading saveProgress;
    public RotateLoading gifProgress;
    public LinearLayout shareBar;
    public LinearLayout facebookButton;
    public LinearLayout instagramButton;
    public LinearLayout twitterButton;
    public LinearLayout whatsappButton;
    public LinearLayout moreShareButton;
    /**
     * Pattern for the IMG_ GIF names built on API 29 and above, formatted with the default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Private scratch file for the GIF on API 29 and above. It is copied into the gallery after
     * encoding and overwritten by every conversion.
     */
    public String tempGifPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.gif";
    /**
     * Handles only message 0. SaveClickListener sends it 300 ms after saving; it stops the
     * spinner, shows the done icon and re-enables the save button, so a second tap closes the
     * screen. Each view is null-checked, and onDestroy removes any message still pending.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                RotateLoading rotateLoading = CameraShowVideoActivity.this.saveProgress;
                if (rotateLoading != null) {
                    rotateLoading.stop();
                }
                ImageView imageView = CameraShowVideoActivity.this.saveButton;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    CameraShowVideoActivity.this.saveButton.setImageResource(R.drawable.bg_save_video_done);
                }
                FrameLayout frameLayout = CameraShowVideoActivity.this.saveLayout;
                if (frameLayout != null) {
                    frameLayout.setEnabled(true);
                }
            }
        }
    };

    /**
     * Called with a target package. When a file exists at gifPath, it shows a dialog whose video
     * and GIF rows pass the package on to ShareVideoClickListener and ShareGifClickListener.
     * Otherwise it sends the video straight to that package. Any exception is swallowed, so the
     * tap then does nothing visible.
     */
    public static void shareToApp(CameraShowVideoActivity cameraShowVideoActivity, String packageName) {
        try {
            if (new File(cameraShowVideoActivity.gifPath).exists()) {
                View inflate = View.inflate(cameraShowVideoActivity, R.layout.dialog_share, null);
                TextView shareVideoView = (TextView) inflate.findViewById(R.id.share_video);
                TextView shareGifView = (TextView) inflate.findViewById(R.id.share_gif);
                TextView shareCancelView = (TextView) inflate.findViewById(R.id.share_cancel);
                Dialog dialog = new Dialog(cameraShowVideoActivity);
                dialog.setContentView(inflate);
                dialog.getWindow().setBackgroundDrawableResource(17170445);
                // The platform title divider is looked up by resource name; when no such view is
                // found, the recoloring is skipped.
                View titleDivider = dialog.findViewById(cameraShowVideoActivity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(0);
                }
                shareVideoView.setOnClickListener(new ShareVideoClickListener(cameraShowVideoActivity, packageName, dialog));
                shareGifView.setOnClickListener(new ShareGifClickListener(cameraShowVideoActivity, packageName, dialog));
                shareCancelView.setOnClickListener(new DialogDismissListener(cameraShowVideoActivity, dialog));
                dialog.show();
                // Window size and gravity are applied after show, with the width fixed at 330 dp
                // converted to pixels and rounded.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) Math.round((double) ConvertUtils.dp2px(330.0f));
                attributes.height = -2;
                attributes.gravity = 16;
                // Back dismisses the dialog, but a touch outside it does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(attributes);
                return;
            }
            // With no GIF on disk, a single SEND intent carries the video alone.
            Intent intent = new Intent("android.intent.action.SEND");
            File file = new File(cameraShowVideoActivity.mediaPath);
            // When the video file is missing or is not a regular file, the intent still goes out,
            // carrying only the subject and an empty text.
            if (file.exists() && file.isFile()) {
                // From API 24 the stream is the Uri from MediaSaver.getFileUri rather than a file
                // Uri built from the path.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, MediaSaver.getFileUri(cameraShowVideoActivity, file.getAbsolutePath()));
                } else {
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, cameraShowVideoActivity.getResources().getString(R.string.image_share));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // Setting the package on the target intent limits the chooser to that app's entries.
            intent.setPackage(packageName);
            intent.setFlags(268435456);
            cameraShowVideoActivity.startActivity(Intent.createChooser(intent, cameraShowVideoActivity.getResources().getString(R.string.image_share)));
        } catch (Exception e) {
        }
    }

    /**
     * Drops any current player and builds a fresh one on videoUri, prepared and wired to this
     * activity as listener, then starts it from position 0. onRestart and onPlayerError run it 200
     * ms after their callback. Every exception is swallowed.
     */
    public static void restartPlayer(CameraShowVideoActivity cameraShowVideoActivity) {
        try {
            SimpleExoPlayer simpleExoPlayer = cameraShowVideoActivity.player;
            if (simpleExoPlayer != null) {
                simpleExoPlayer.release();
                cameraShowVideoActivity.player.removeListener(cameraShowVideoActivity);
                cameraShowVideoActivity.player = null;
            }
            cameraShowVideoActivity.surfaceView.getHolder().addCallback(cameraShowVideoActivity);
            cameraShowVideoActivity.player = new SimpleExoPlayer.Builder(cameraShowVideoActivity).build();
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(cameraShowVideoActivity, Util.getUserAgent(cameraShowVideoActivity, cameraShowVideoActivity.getPackageName()));
            ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(cameraShowVideoActivity.videoUri);
            cameraShowVideoActivity.player.prepare(progressiveMediaSource);
            cameraShowVideoActivity.player.addListener(cameraShowVideoActivity);
            // The surface is attached here directly rather than waiting for surfaceCreated, which
            // fires only when a surface is created, not for one that already exists.
            cameraShowVideoActivity.player.setVideoSurface(cameraShowVideoActivity.surfaceView.getHolder().getSurface());
            cameraShowVideoActivity.player.seekTo(0);
            cameraShowVideoActivity.player.setPlayWhenReady(true);
        } catch (Exception e) {
        }
    }

    /**
     * Called once from onCreate, so any exception here reaches onCreate's catch and closes the
     * screen. It fixes the GIF target, sizes the preview, creates a prepared but idle player, and
     * wires every button.
     */
    public final void initViews() {
        this.mediaPath = getIntent().getStringExtra("saved_media_file");
        // Only a trailing mp4 is replaced: VID_1.mp4 becomes VID_1.gif, while a name with any
        // other ending is kept as is.
        String gifName = new File(this.mediaPath).getName().replaceAll("mp4$", "gif");
        String folderPath;
        // The DCIM subfolder depends on ImageUtils.isManufacturerEmpty; onPostExecute repeats the
        // same choice for the gallery copy on API 29 and above.
        if (ImageUtils.isManufacturerEmpty()) {
            folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        } else {
            folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "one hw camera";
        }
        File folder = new File(folderPath);
        // The folder is created up front so the encoder can write to gifPath directly below API
        // 29.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        this.gifPath = folderPath + File.separator + gifName;
        this.videoTime = getIntent().getIntExtra("video_time", 0);
        if (Build.VERSION.SDK_INT >= 24) {
            this.videoUri = MediaSaver.getFileUri(this, this.mediaPath);
        } else {
            this.videoUri = Uri.parse(this.mediaPath);
        }
        this.videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        this.surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        this.rootView = (LinearLayout) findViewById(R.id.root_view);
        this.toolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
        // Clearing any earlier animation before showing the tool bar lets the fade-in start from
        // its beginning.
        this.toolLayout.clearAnimation();
        this.toolLayout.setVisibility(0);
        this.toolLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        this.cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
        this.saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        this.shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        this.gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
        this.saveButton = (ImageView) findViewById(R.id.btn_frag_save_video);
        this.gifButton = (ImageView) findViewById(R.id.btn_gif_video);
        this.saveProgress = (RotateLoading) findViewById(R.id.progress_bar);
        this.gifProgress = (RotateLoading) findViewById(R.id.gif_progress_bar);
        this.saveLayout.setClickable(true);
        this.gifLayout.setClickable(true);
        this.shareBar = (LinearLayout) findViewById(R.id.my_snackbar);
        this.instagramButton = (LinearLayout) findViewById(R.id.instagram);
        this.twitterButton = (LinearLayout) findViewById(R.id.twitter);
        this.whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        this.facebookButton = (LinearLayout) findViewById(R.id.facebook);
        this.moreShareButton = (LinearLayout) findViewById(R.id.more_share);
        this.downButton = (LinearLayout) findViewById(R.id.down_btn);
        // Move the share bar below its own height so it starts hidden
        this.shareBar.setVisibility(View.INVISIBLE);
        LinearLayout linearLayout = this.shareBar;
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(linearLayout, "translationY", 0.0f, (float) linearLayout.getHeight());
        ofFloat.setDuration(20L);
        ofFloat.start();
        ofFloat.addListener(new AnimationHideListener(this));
        this.facebookButton.setOnClickListener(new FacebookShareListener(this));
        this.instagramButton.setOnClickListener(new InstagramShareListener(this));
        this.twitterButton.setOnClickListener(new TwitterShareListener(this));
        this.whatsappButton.setOnClickListener(new WhatsAppShareListener(this));
        this.moreShareButton.setOnClickListener(new VideoShareDialogListener(this));
        this.downButton.setOnClickListener(new ShareBarCloseClickListener(this));
        // The first frame is read only to learn the video's pixel size for the preview box and for
        // GifConvertTask.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // From API 29 the retriever opens the Uri from MediaSaver.getFileUri instead of the raw
        // path; GifConvertTask makes the same split.
        if (Build.VERSION.SDK_INT >= 29) {
            mediaMetadataRetriever.setDataSource(this, MediaSaver.getFileUri(this, this.mediaPath));
        } else {
            mediaMetadataRetriever.setDataSource(this.mediaPath);
        }
        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        // Release is wrapped so that a failure there cannot abort the rest of the setup.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
        // With no frame, width and height stay 0 and the preview frame keeps its layout size.
        if (frameAtTime != null) {
            this.videoWidth = frameAtTime.getWidth();
            this.videoHeight = frameAtTime.getHeight();
            // Height over width scales a 260 dp wide box. For example, a 1080 x 1920 frame gives
            // 1.7778, so at a density of 3 the 780 px width yields round(1386.67) = 1387 px of
            // height.
            float ratio = (((float) this.videoHeight) * 1.0f) / (((float) this.videoWidth) * 1.0f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoFrame.getLayoutParams();
            layoutParams.width = ConvertUtils.dp2px(260.0f);
            layoutParams.height = Math.round(ConvertUtils.dp2px(260.0f) * ratio);
            this.videoFrame.setLayoutParams(layoutParams);
        }
        // The player is prepared here but gets neither a surface nor a play command;
        // surfaceCreated supplies both 200 ms after the surface exists.
        this.surfaceView.getHolder().addCallback(this);
        this.player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(this.videoUri);
        this.player.prepare(progressiveMediaSource);
        this.player.addListener(this);
        // A tap anywhere on the root slides a visible share bar down by its height over 350 ms,
        // then removes it from layout. A hidden bar is left alone.
        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LinearLayout bar = CameraShowVideoActivity.this.shareBar;
                if (bar != null && bar.getVisibility() == View.VISIBLE) {
                    LinearLayout shareBar = CameraShowVideoActivity.this.shareBar;
                    ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(shareBar, "translationY", 0.0f, (float) shareBar.getHeight());
                    hideAnimator.setDuration(350L);
                    hideAnimator.start();
                    hideAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            CameraShowVideoActivity.this.shareBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        this.cancelLayout.setOnClickListener(new CancelClickListener());
        this.shareLayout.setOnClickListener(new ShareClickListener());
        this.gifLayout.setOnClickListener(new GifClickListener());
        this.saveLayout.setOnClickListener(new SaveClickListener());
    }

    /**
     * Sends the page-entry analytics event before the layout is set. Any failure in setContentView
     * or initViews closes the activity instead of crashing it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);
            initViews();
            // The window background is cleared after the content is set, so only the layout's own
            // backgrounds draw.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Every return to the foreground restarts the preview from position 0 after 200 ms. On the
     * first resume the player may still lack a surface until surfaceCreated runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CameraShowVideoActivity");
        MobclickAgent.onResume(this);
        getWindow().getDecorView().postDelayed(new Runnable() {

            public void run() {
                SimpleExoPlayer simpleExoPlayer = CameraShowVideoActivity.this.player;
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.seekTo(0);
                    CameraShowVideoActivity.this.player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    /**
     * After the activity was stopped, the player is rebuilt from scratch 200 ms later rather than
     * resumed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getWindow().getDecorView().postDelayed(new Runnable() {

            public void run() {
                CameraShowVideoActivity.restartPlayer(CameraShowVideoActivity.this);
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CameraShowVideoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Teardown releases and drops the player, cancels the GIF task with interruption (a cancelled
     * AsyncTask skips onPostExecute), and removes pending handler messages so none arrive after
     * the views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            this.player.release();
            this.player.removeListener(this);
            this.player = null;
        }
        this.videoUri = null;
        GifConvertTask gifConvertTask = this.gifTask;
        if (gifConvertTask != null) {
            gifConvertTask.cancel(true);
        }
        Handler messageHandler = this.handler;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Key code 4 is consumed in every branch. A visible share bar is slid away first; otherwise
     * the same three cases apply as in CancelClickListener: tip, hand-off to VideoDeleteTask, or
     * close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == 4) {
            LinearLayout linearLayout = this.shareBar;
            if (linearLayout == null || linearLayout.getVisibility() != View.VISIBLE) {
                if (this.converting) {
                    try {
                        ToastUtil.makeText(this, getResources().getString(R.string.video_to_gif_tip), 0).show();
                    } catch (Exception e) {
                    }
                    return true;
                } else if (!this.saved) {
                    // The unsaved recording goes to VideoDeleteTask with this activity; nothing
                    // else happens here.
                    new VideoDeleteTask(this).execute(new Void[0]);
                    return true;
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    return true;
                }
            } else {
                LinearLayout linearLayout2 = this.shareBar;
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(linearLayout2, "translationY", 0.0f, (float) linearLayout2.getHeight());
                ofFloat.setDuration(350L);
                ofFloat.start();
                ofFloat.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        CameraShowVideoActivity.this.shareBar.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Loops playback: reaching the ended state seeks to 0 and plays again, as long as a player
     * exists.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == BasePlayer.STATE_ENDED && this.player != null) {
            this.player.seekTo(0);
            this.player.setPlayWhenReady(true);
        }
    }

    /**
     * Any playback error rebuilds the whole player through restartPlayer 200 ms later, starting
     * again from position 0.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        getWindow().getDecorView().postDelayed(new Runnable() {

            public void run() {
                CameraShowVideoActivity.restartPlayer(CameraShowVideoActivity.this);
            }
        }, 200);
    }

    /**
     * Runs 200 ms later on the main thread. If onDestroy has already cleared player by then,
     * nothing happens.
     */
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        getWindow().getDecorView().postDelayed(new Runnable() {

            public void run() {
                SimpleExoPlayer simpleExoPlayer = CameraShowVideoActivity.this.player;
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.setVideoSurface(surfaceHolder.getSurface());
                    CameraShowVideoActivity.this.player.seekTo(0);
                    CameraShowVideoActivity.this.player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Nothing is detached here; the player is released only in onDestroy or restartPlayer.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * While a GIF is being made, this only shows a tip. Without a save it hands off to
     * VideoDeleteTask, and after a save it closes with the exit animation.
     */
    public class CancelClickListener implements View.OnClickListener {
        public CancelClickListener() {
        }

        public void onClick(View view) {
            if (CameraShowVideoActivity.this.converting) {
                try {
                    ToastUtil.makeText(CameraShowVideoActivity.this, CameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                } catch (Exception e) {
                }
            } else if (!CameraShowVideoActivity.this.saved) {
                new VideoDeleteTask(CameraShowVideoActivity.this).execute(new Void[0]);
            } else {
                CameraShowVideoActivity.this.finish();
                CameraShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        }
    }

    /**
     * Disabling gifLayout is what blocks further taps. onPostExecute re-enables it only after a
     * failed conversion, so a GIF can be made successfully only once per screen.
     */
    public class GifClickListener implements View.OnClickListener {
        public GifClickListener() {
        }

        public void onClick(View view) {
            CameraShowVideoActivity.this.gifTask = new GifConvertTask();
            // execute runs onPreExecute right away on this thread, so the spinner already shows
            // before converting is set below.
            CameraShowVideoActivity.this.gifTask.execute(new Void[0]);
            CameraShowVideoActivity.this.gifLayout.setEnabled(false);
            CameraShowVideoActivity.this.converting = true;
            MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_turn_gif");
        }
    }

    /**
     * Three cases: during a conversion it shows a tip, after a save it closes the screen,
     * otherwise it registers the video with the media store.
     */
    public class SaveClickListener implements View.OnClickListener {
        public SaveClickListener() {
        }

        public void onClick(View view) {
            if (CameraShowVideoActivity.this.converting) {
                try {
                    ToastUtil.makeText(CameraShowVideoActivity.this, CameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                } catch (Exception e) {
                }
            } else if (CameraShowVideoActivity.this.saved) {
                CameraShowVideoActivity.this.finish();
                CameraShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
            } else {
                CameraShowVideoActivity.this.saveLayout.setEnabled(false);
                MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_click_save");
                // saved becomes true before the MediaStore insert, so it stays true even when the
                // insert throws.
                CameraShowVideoActivity.this.saved = true;
                CameraShowVideoActivity.this.saveButton.setVisibility(View.GONE);
                Context applicationContext = CameraShowVideoActivity.this.getApplicationContext();
                String path = CameraShowVideoActivity.this.mediaPath;
                try {
                    if (!TextUtils.isEmpty(path) && applicationContext != null) {
                        // The MIME type comes from the extension: clip.mp4 gives video/mp4, and a
                        // path with no extension also falls back to video/mp4.
                        ContentValues contentValues = new ContentValues(2);
                        String extension = MediaSaver.getFileExtension(path);
                        contentValues.put("mime_type", "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                        contentValues.put("_data", path);
                        applicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // MediaScanner is constructed for the path both after a successful insert
                        // and when the insert throws.
                        new MediaScanner(applicationContext, path);
                    }
                } catch (Exception e) {
                    new MediaScanner(applicationContext, path);
                }
                // The spinner runs until message 0 arrives 300 ms later and gives the button back.
                CameraShowVideoActivity.this.saveProgress.start();
                CameraShowVideoActivity.this.handler.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    /**
     * Samples the video every 250 ms, scales each frame to a quarter of its size, and encodes the
     * frames in order. Below API 29 it writes straight to gifPath; from 29 it writes to
     * tempGifPath for onPostExecute to copy. The result is true only when every step through
     * finish succeeds.
     */
    public class GifConvertTask extends AsyncTask<Void, Void, Boolean> {
        public GifConvertTask() {
        }

        @Override
        public Boolean doInBackground(Void[] voids) {
            try {
                ArrayList<Bitmap> frames = new ArrayList<>();
                // All inputs come from the activity's fields, which initViews filled in before any
                // click could start this task.
                int duration = CameraShowVideoActivity.this.videoTime;
                // Quarter size: 1080 x 1920 becomes 270 x 480. When initViews found no frame, both
                // values are 0, and each frame then keeps its own size.
                int frameWidth = CameraShowVideoActivity.this.videoWidth / 4;
                int frameHeight = CameraShowVideoActivity.this.videoHeight / 4;
                Context context = CameraShowVideoActivity.this;
                String path = CameraShowVideoActivity.this.mediaPath;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        mediaMetadataRetriever.setDataSource(context, MediaSaver.getFileUri(context, path));
                    } else {
                        mediaMetadataRetriever.setDataSource(path);
                    }
                    // One frame every quarter second, in microseconds
                    double interval = 250000;
                    double timeUs = 0;
                    // The bound is the duration in microseconds. For videoTime 3 the loop samples
                    // 0, 250000 and so on up to 2750000, which is 12 times; for 0 it samples none.
                    while (timeUs < 1000000 * duration) {
                        // OPTION_CLOSEST asks for the frame nearest each time rather than a sync
                        // frame. Times that yield no bitmap are skipped, so the GIF can hold fewer
                        // frames than samples.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime((long) timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (bitmap != null) {
                            frames.add(Bitmap.createScaledBitmap(bitmap, frameWidth > 0 ? frameWidth : bitmap.getWidth(), frameHeight > 0 ? frameHeight : bitmap.getHeight(), true));
                        }
                        timeUs += interval;
                    }
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                    }
                }
                GifEncoder gifEncoder = new GifEncoder();
                // An empty frame list makes get(0) throw, and the outer catch turns that into
                // false.
                Bitmap firstFrame = frames.get(0);
                // The GIF's width and height come from the first frame, whose pixels are analyzed
                // before start receives the output path. Only frames from index 1 go through the
                // loop below.
                gifEncoder.width = firstFrame.getWidth();
                gifEncoder.height = firstFrame.getHeight();
                gifEncoder.setFrame(firstFrame);
                gifEncoder.analyzePixels();
                if (Build.VERSION.SDK_INT >= 29) {
                    gifEncoder.start(CameraShowVideoActivity.this.tempGifPath);
                } else {
                    gifEncoder.start(CameraShowVideoActivity.this.gifPath);
                }
                int size = frames.size();
                for (int index = 1; index < size; index++) {
                    // An IOException on any frame closes the output, removes the partial GIF and
                    // reports failure.
                    try {
                        gifEncoder.setFrame(frames.get(index));
                        gifEncoder.analyzePixels();
                        gifEncoder.writeGraphicControlExtension();
                        gifEncoder.writeImageDescriptor();
                        gifEncoder.writeColorTable();
                        gifEncoder.writePixels();
                    } catch (IOException e) {
                        try {
                            gifEncoder.out.close();
                        } catch (IOException closeException) {
                        }
                        new File(Build.VERSION.SDK_INT >= 29 ? CameraShowVideoActivity.this.tempGifPath : CameraShowVideoActivity.this.gifPath).delete();
                        return false;
                    }
                }
                // A failure inside finish falls through to the outer catch and reports false.
                gifEncoder.finish();
                return true;
            } catch (Exception | Error e) {
                return false;
            }
        }

        /**
         * Runs on the main thread. converting is cleared first, so the other buttons work again
         * whatever the outcome.
         */
        @Override
        public void onPostExecute(Boolean result) {
            Boolean success = result;
            super.onPostExecute(success);
            CameraShowVideoActivity.this.converting = false;
            if (success) {
                // From API 29 the temp file is copied into the gallery as IMG_ plus the formatted
                // time plus .gif, in the same DCIM subfolder initViews chose. gifPath is pointed
                // at that copy for shareToApp and for the scan.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (ImageUtils.isManufacturerEmpty()) {
                        String gifName = new StringBuilder().append("IMG_").append(CameraShowVideoActivity.this.dateFormat.format(new Date())).append(".gif").toString();
                        CameraShowVideoActivity.this.gifPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("Camera").append(File.separator).append(gifName).toString();
                        CameraShowVideoActivity cameraShowVideoActivity = CameraShowVideoActivity.this;
                        MediaSaver.copyToGallery(cameraShowVideoActivity, cameraShowVideoActivity.tempGifPath, gifName, "Camera");
                    } else {
                        String gifName = new StringBuilder().append("IMG_").append(CameraShowVideoActivity.this.dateFormat.format(new Date())).append(".gif").toString();
                        CameraShowVideoActivity.this.gifPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("one hw camera").append(File.separator).append(gifName).toString();
                        CameraShowVideoActivity cameraShowVideoActivity2 = CameraShowVideoActivity.this;
                        MediaSaver.copyToGallery(cameraShowVideoActivity2, cameraShowVideoActivity2.tempGifPath, gifName, "one hw camera");
                    }
                }
                // Success leaves gifLayout disabled, so the done icon stays and no further
                // conversion can start.
                CameraShowVideoActivity.this.gifButton.setVisibility(View.VISIBLE);
                CameraShowVideoActivity.this.gifButton.setImageResource(R.drawable.ic_video_gif_done);
                CameraShowVideoActivity.this.gifProgress.stop();
                try {
                    ToastUtil.makeText(CameraShowVideoActivity.this, CameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_done), 0).show();
                } catch (Exception e) {
                }
                // The new GIF at gifPath is scanned with no MIME type and no completion callback.
                MediaScannerConnection.scanFile(CameraShowVideoActivity.this, new String[]{CameraShowVideoActivity.this.gifPath}, null, null);
                return;
            }
            // On failure the original GIF icon returns and the button is re-enabled for another
            // try.
            CameraShowVideoActivity.this.gifButton.setVisibility(View.VISIBLE);
            CameraShowVideoActivity.this.gifButton.setImageResource(R.drawable.bg_gif_video);
            CameraShowVideoActivity.this.gifProgress.stop();
            CameraShowVideoActivity.this.gifLayout.setEnabled(true);
        }

        /**
         * Hides the GIF button behind the spinner on the main thread before any frame is read.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CameraShowVideoActivity.this.gifButton.setVisibility(View.GONE);
            CameraShowVideoActivity.this.gifProgress.start();
        }
    }

    /**
     * Outside a conversion it makes the share bar visible and slides it up from its height to 0
     * over 350 ms. A root tap or key code 4 slides it back down.
     */
    public class ShareClickListener implements View.OnClickListener {
        public ShareClickListener() {
        }

        public void onClick(View view) {
            if (CameraShowVideoActivity.this.converting) {
                try {
                    ToastUtil.makeText(CameraShowVideoActivity.this, CameraShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), 0).show();
                } catch (Exception e) {
                }
            } else {
                MobclickAgent.onEvent(CameraShowVideoActivity.this, "shortvideo_click_share");
                CameraShowVideoActivity.this.shareBar.setVisibility(View.VISIBLE);
                LinearLayout linearLayout = CameraShowVideoActivity.this.shareBar;
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(linearLayout, "translationY", (float) linearLayout.getHeight(), 0.0f);
                ofFloat.setDuration(350L);
                ofFloat.start();
            }
        }
    }
}
