/*
 * Handles the main screen button with three branches, checked in order. While a video is
 * recording, each click toggles pause and resume. The pause goes either to both tasks of the
 * renderer's filter pair or to the static RecordClock. It also swaps the thumbnail icon and starts
 * or stops a blinking time indicator. Otherwise, when isAutoFocusEnabled is set, it stops
 * recording and builds a path list from the non-empty images and videos in MediaStore. It opens a
 * viewer on that list, or an empty production screen when the list is empty or the gallery work
 * throws. Otherwise it only shows a short "generating" toast.
 */
package app.camera.click;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import app.camera.preview.CameraCallbacks;
import app.camera.record.FilterPair;
import app.camera.record.PausableTask;
import app.camera.record.RecordClock;
import app.camera.util.AppCheckUtils;
import app.camera.util.ScreenUtil;
import app.toast.ToastUtil;
import app.media.picker.data.ImageHolder;

import java.util.ArrayList;
import java.util.Collections;

public class MainClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public MainClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This branch returns on both pause and resume, so a click during recording never opens
        // the gallery or shows the toast.
        if (CameraMainActivity.isRecordingVideo) {
            if (!CameraMainActivity.isRecordingPaused) {
                // The static flag flips before the controller is checked, so the paused state
                // changes even when cameraController or glRender is null.
                CameraMainActivity.isRecordingPaused = true;
                CameraCallbacks controller = activity.cameraController;
                if (controller != null) {
                    // Marks when this pause began; the resume branch subtracts it from the current
                    // time to get the pause length.
                    controller.pauseTime = System.currentTimeMillis();
                    GLRender glRender = controller.glRender;
                    if (glRender != null) {
                        // During encoder recording both tasks of the filter pair are paused, each
                        // skipped if null. Otherwise the static RecordClock is paused with a start
                        // timestamp and a flag.
                        if (CameraMainActivity.isEncoderRecording) {
                            FilterPair pair = glRender.filterPair;
                            if (pair != null) {
                                PausableTask first = pair.first;
                                if (first != null) {
                                    first.pause();
                                }
                                PausableTask second = pair.second;
                                if (second != null) {
                                    second.pause();
                                }
                            }
                        } else {
                            RecordClock.pauseTime = System.currentTimeMillis();
                            RecordClock.paused = true;
                        }
                    }
                }
                activity.thumbnailView.setImageResource(R.drawable.ic_video_pause);
                View radiusIndicator = activity.findViewById(R.id.ll_video_time);
                // The animator is created once and kept on the activity, and later pauses restart
                // it. It fades the time indicator from 0 to 1 to 0 each 1000 ms until it is
                // cancelled on resume.
                if (activity.blinkAnimator == null) {
                    activity.blinkAnimator = ObjectAnimator.ofFloat(radiusIndicator, "alpha", 0f, 1f, 0f);
                    activity.blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
                    activity.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    activity.blinkAnimator.setDuration(1000);
                    activity.blinkAnimator.start();
                } else {
                    activity.blinkAnimator.start();
                }
                return;
            } else {
                CameraMainActivity.isRecordingPaused = false;
                CameraCallbacks controller = activity.cameraController;
                if (controller != null) {
                    // pauseTime turns from the pause start into the length of this pause
                    long pausedFor = controller.pauseTime = System.currentTimeMillis() - controller.pauseTime;
                    // Example: a pause that starts at 10000 ms and ends at 13500 ms gives
                    // pausedFor 3500, and totalPauseTime grows by 3500. The total keeps adding up
                    // across repeated pauses.
                    controller.totalPauseTime += pausedFor;
                    GLRender glRender = controller.glRender;
                    if (glRender != null) {
                        // Pause and resume test the same static isEncoderRecording flag, so while
                        // it is unchanged the mechanism that was paused is the one resumed.
                        if (CameraMainActivity.isEncoderRecording) {
                            FilterPair pair = glRender.filterPair;
                            if (pair != null) {
                                PausableTask first = pair.first;
                                if (first != null) {
                                    first.resume();
                                }
                                PausableTask second = pair.second;
                                if (second != null) {
                                    second.resume();
                                }
                            }
                        } else {
                            // Same conversion as the controller: the stored start time becomes the
                            // length of this pause.
                            RecordClock.pauseTime = System.currentTimeMillis() - RecordClock.pauseTime;
                            RecordClock.paused = false;
                        }
                    }
                }
                activity.thumbnailView.setImageResource(R.drawable.ic_video_play);
                View vrProgressBar = activity.findViewById(R.id.ll_video_time);
                // Cancelling an ObjectAnimator leaves alpha wherever the fade stopped, so alpha is
                // set to fully opaque to keep the time indicator visible.
                vrProgressBar.setAlpha(1);
                if (activity.blinkAnimator != null) {
                    activity.blinkAnimator.cancel();
                }
                return;
            }
        }
        if (activity.isAutoFocusEnabled) {
            // When isGalleryEnabled is false the click does nothing at all: no recording stop, no
            // toast and no fallback screen.
            if (!CameraMainActivity.isGalleryEnabled) {
                return;
            }
            // Recording stops and only_load_image is reset before any media is read. Both still
            // happen if the camera check below aborts the click.
            activity.stopRecording();

            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("only_load_image", false).apply();
            activity.cancelToast();
            activity.hideTipText();
            try {
                // Nothing opens while AppCheckUtils reports the camera busy.
                if (AppCheckUtils.isCameraInUse(CameraApplication.instance)) {
                    return;
                }

                // cameraNames is rebuilt from scratch on each click, so files removed since the
                // last click drop out and no path is carried over twice.
                activity.cameraNames.clear();
                ArrayList<Image> datas = new ArrayList<Image>();

                // Images whose SIZE is zero or less are skipped. The finally block closes the
                // cursor even if reading a row throws.
                Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {
                        String url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        if (size > 0) {
                            String m = String.valueOf(date);
                            // millisecond timestamps are cut down to seconds
                            if(m.length() == 13)
                            {
                                // Example: a DATE_ADDED of 1600000000123 has 13 digits and is cut
                                // to 1600000000. Values of any other length are stored unchanged.
                                String mm = m.substring(0,10);
                                datas.add(new Image(url, Long.valueOf(mm), null, 0L));
                            }else {
                                datas.add(new Image(url, date, null, 0L));
                            }
                        }
                    }
                    } finally {
                    cursor.close();
                    }
                }
                // Videos come from a second query and are kept only when DURATION is positive.
                // They join the same list, so images and videos are sorted together.
                Cursor cursorV = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if (cursorV != null) {
                    try {
                    while (cursorV.moveToNext()) {
                        String url = cursorV.getString(cursorV.getColumnIndex(MediaStore.Video.Media.DATA));
                        long date = cursorV.getLong(cursorV.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        long duration = cursorV.getLong(cursorV.getColumnIndex(MediaStore.Video.Media.DURATION));
                        if (duration > 0) {
                            String m = String.valueOf(date);
                            if(m.length() == 13)
                            {
                                String mm = m.substring(0,10);
                                datas.add(new Image(url, Long.valueOf(mm), null, 0L));
                            }else {
                                datas.add(new Image(url, date, null, 0L));
                            }
                        }
                    }
                    } finally {
                    cursorV.close();
                    }
                }
                // A fresh Image instance serves as the comparator, so the final order is whatever
                // Image defines rather than the DESC order of the two queries.
                Collections.sort(datas, new Image());

                for (Image image : datas) {
                    // Rows with a null DATA path are dropped here, after sorting, rather than
                    // while reading the cursors.
                    if (image.path == null) continue;
                    activity.cameraNames.add(image.path);
                }

                if (activity.cameraNames != null && activity.cameraNames.size() > 0) {
                    try {
                        // The entry count is raised in memory and saved under
                        // enter_production_activity_count before the viewer starts.
                        CameraMainActivity.enterProductionCount++;
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("enter_production_activity_count", CameraMainActivity.enterProductionCount).apply();
                        // The viewer reads its paths from the static ImageHolder.paths, which now
                        // points at the same list object as cameraNames. A later clear of
                        // cameraNames therefore also empties it.
                        ImageHolder.paths = activity.cameraNames;
                        Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extras mark the main screen as the source and ask the viewer to
                        // start at the first path.
                        intent.putExtra("select_image_from_where", "select_image_from_main");
                        intent.putExtra("select_position", 0);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                        MobclickAgent.onEvent(activity, "main_click_gallery");
                    } catch (Exception e) {
                        ToastUtil.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no usable image or video path, the empty production screen opens
                    // instead of the viewer.
                    try {
                        Intent intent = new Intent(activity, ImageProductionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    } catch (Exception e) {
                        ToastUtil.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (SQLiteException throwable) {
                // A database error while querying falls back to the same production screen. If
                // that launch also throws, only a toast is shown.
                try {
                    Intent intent = new Intent(activity, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } catch (Exception e1) {
                    ToastUtil.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any other exception in the gallery work takes the same fallback as the database
                // error.
                try {
                    Intent intent = new Intent(activity, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } catch (Exception e1) {
                    ToastUtil.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after each outcome that got past the camera check, whether that was the viewer,
            // the fallback screen or a toast.
            if (activity.isControlsHidden) {
                if (activity.flashTask != null) {
                    // The task is cancelled and then cleared so it is not cancelled twice and does
                    // not linger on the activity.
                    activity.flashTask.cancel();
                    activity.flashTask = null;
                }
                if (activity.thumbnailView != null) {
                    activity.thumbnailView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // generating
            try {
                // The toast sits a third of the screen height above the bottom edge. For a
                // 1920-pixel screen, h becomes 640.
                int h = ScreenUtil.getScreenHeight();
                ToastUtil toast = ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT);
                View toastRoot;
                toastRoot = View.inflate(activity, R.layout.toast_generating_view, null);
                TextView textView = toastRoot.findViewById(R.id.text);
                // Video mode shows a fixed "Generating video" text; other modes use the
                // generating_image string resource.
                if (activity.isVideoMode()){
                    textView.setText("Generating video");
                }else {
                    textView.setText(activity.getResources().getString(R.string.generating_image));
                }
                toast.setView(toastRoot);
                // The duration is set on the wrapped Toast directly. Any exception while building
                // or showing it is swallowed, so the click then has no visible effect.
                toast.toast.setDuration(Toast.LENGTH_SHORT);
                h /= 3;
                toast.toast.setGravity(Gravity.BOTTOM, 0, h);
                toast.show();
            } catch (Exception ignored) {

            }
        }
    }
}
