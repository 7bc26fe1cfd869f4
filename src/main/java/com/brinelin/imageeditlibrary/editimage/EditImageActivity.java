/*
 * Runs the image editor. A launching intent or a share/edit intent names the source file,
 * LoadImageTask decodes a working bitmap capped at screen size, and fifteen tool fragments in the
 * bottom pager change the inherited currentBitmap, with the integer editMode choosing which tool
 * is active. The commit button folds the active tool's pending change into currentBitmap, while
 * back and exit call that tool's exitMode. Saving goes from the save button through a size and
 * format choice (SaveDialog or stored preferences) to applyCurrentMode, which flattens stickers
 * and text, and then refreshPreview starts SaveImageTask to scale and write the file. Fragments
 * reach the activity through local broadcasts, and static state in ImageUtils, OrientationState,
 * RatioSize and AppUtils is reset in onDestroy.
 */
package com.brinelin.imageeditlibrary.editimage;

import app.editor.base.common.util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.app.dialog.LoadingDialog;
import core.common.app.save.SaveCallback;
import core.common.app.save.SaveDialog;
import core.common.app.save.SaveOption;
import core.common.app.save.SizeOption;
import app.update.AdEventTracker;
import app.update.ImageUtils;
import app.toast.ToastUtil;
import core.edit.app.assist.bitmap.BitmapUtils;
import com.blankj.utilcode.util.ConvertUtils;
import core.image.editor.AnimIds;
import core.image.editor.DrawableIds;
import core.image.editor.IdIds;
import core.image.editor.LayoutIds;
import core.image.editor.StringIds;
import core.image.editor.edit.BackToMenuRunnable;
import core.image.editor.edit.ExitCancelClickListener;
import core.image.editor.edit.ExitConfirmClickListener;
import core.image.editor.edit.SaveFinishCallback;
import core.image.editor.edit.SaveFinishRunnable;
import core.image.editor.edit.fragment.VignetteRunnable;
import core.image.editor.edit.state.OrientationState;
import core.image.editor.edit.state.RatioSize;
import core.image.editor.edit.sticker.StickerItem;
import core.image.editor.edit.task.StickerMergeTask;

import com.base.common.imageanim.MySeekBarView;
import com.base.common.imagezoom.ImageViewTouch;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.camera.function.main.loading.RotateLoading;
import com.doodle.gesture.views.GestureFrameLayout;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FlareFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MirrorFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.ui.TextPiece;
import com.brinelin.imageeditlibrary.editimage.ui.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopRightView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.brinelin.imageeditlibrary.tiltshift.SquareRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Fields used but not declared here, such as currentBitmap, originalBitmap, editMode, mainImage,
 * compareImage, workSpace, stickerPanel, textStickerPanel and tagStickerPanel, are inherited.
 * setCurrentBitmap overrides the base version, so fragments that hold a BaseCommonActivity reach
 * this implementation.
 */
public class EditImageActivity extends BaseCommonActivity {

    /**
     * Set to the activity being created at the start of onCreate and cleared in onDestroy. It
     * holds only the most recent editor, so when two editors overlap, the first one's onDestroy
     * clears the reference to the second.
     */
    public static EditImageActivity instance;
    /**
     * The source image path, set by readIntent. LoadImageTask.onPostExecute uses it again to look
     * up the orientation, and the size-option helpers receive it when the save dialog is built.
     */
    public String filePath;
    /**
     * The destination path. It can come from the launching intent, from setOutputPath, or from
     * SaveImageTask, which rewrites it while saving, and onBackPressed passes it to
     * AppUtils.finishEdit. It may be relative (a DCIM path) or absolute, depending on which of
     * these set it last.
     */
    public String outputPath;
    /**
     * Recomputed on every save click by SaveClickListener. When true, the click shows the unlock
     * dialog with a snapshot instead of saving.
     */
    public boolean needsPrimeUnlock = false;

    public ImageView backButton;

    /**
     * Produces a 15-character stamp running from the four-digit year down to seconds. Two saves in
     * the same second therefore get the same file name. setOutputPath and SaveImageTask both
     * format with it.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * One instance of each tool, created in initView. PagePagerAdapter returns these same objects,
     * and each one's pager position equals the editMode value that onBackPressed,
     * CommitClickListener and applyCurrentMode switch on.
     */
    public MainMenuFragment mainMenuFragment;
    public FilterListFragment filterListFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment addTextFragment;
    public AddTagFragment addTagFragment;
    public FrameFragment frameFragment;
    public DoodleFragment doodleFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    public MirrorFragment mirrorFragment;
    public FlareFragment flareFragment;

    /**
     * Returns the fragments above by position. onDestroy sets it to null.
     */
    public PagePagerAdapter pagerAdapter;

    // save task
    public SaveImageTask saveTask;

    // load task
    public LoadImageTask loadTask;

    /**
     * Half the display width and height, set in initView before readIntent starts loading.
     * LoadImageTask passes them to loadScaledBitmap as the decode target and doubles them to get
     * the full-screen cap on the working bitmap.
     */
    public int halfScreenWidth;
    public int halfScreenHeight;

    /**
     * Tool views looked up once in initView. Fragments and CommitClickListener reach them through
     * these public fields. Only cropPanel is driven directly by this class, in the crop branch of
     * actionReceiver.
     */
    public CropImageView cropPanel;
    public LinearLayout mirrorLayout;
    public MirrorLeftView mirrorLeftView;
    public MirrorRightView mirrorRightView;
    public LinearLayout mirrorSquareLayout;
    public LinearLayout mirrorSquareTopLayout;
    public LinearLayout mirrorSquareBottomLayout;
    public MirrorTopLeftView mirrorTopLeft;
    public MirrorTopRightView mirrorTopRight;
    public MirrorBottomLeftView mirrorBottomLeft;
    public MirrorBottomRightView mirrorBottomRight;
    public RotateImageView rotatePanel;
    public FrameView framePanel;
    public DoodleView doodleView;
    public ColorMatrixImageView colorMatrixPanel;
    public SquareRelativeLayout tiltShiftPanelLayout;
    public TiltShiftImageView tiltShiftPanel;
    public VignetteImageView vignettePanel;
    public BorderView borderPanel;
    public FlareView flarePanel;

    /**
     * Seekbar rows and labels for the vignette, adjust, rotate, tilt-shift and frame tools. They
     * are only looked up here; no listener is attached in this class, so the owning fragments
     * drive them.
     */
    public LinearLayout vignetteSeekbarLayout;
    public FrameLayout vignetteSeekbarTouchLayout;
    public View vignetteBackToType;
    public SeekBar vignetteSeekbar;
    public LinearLayout adjustSeekbarLayout;
    public FrameLayout adjustSeekbarTouchLayout;
    public View adjustBackToType;
    public SeekBar adjustSeekbar;
    public LinearLayout rotateSeekbarLayout;
    public FrameLayout rotateSeekbarTouchLayout;
    public View rotateBackToType;
    public SeekBar rotateSeekbar;
    public TextView rotateDegreeText;
    public LinearLayout borderBgLayout;
    public RecyclerView borderBgList;
    public LinearLayout tiltShiftBlurSeekbarLayout;
    public FrameLayout tiltShiftBlurSeekbarTouchLayout;
    public TextView tiltShiftBlurText;
    public SeekBar tiltShiftBlurSeekbar;
    public TextView adjustProgressText;
    public LinearLayout frameSeekbarLayout;
    public FrameLayout frameSeekbarTouchLayout;
    public TextView frameAlphaText;
    public SeekBar frameSeekbar;
    public TextView flareAlphaText;
    /**
     * Touching it swaps the preview to the original image. It is hidden while a tool is open and
     * shown again 200 ms after a commit.
     */
    public FrameLayout original_compare_btn;
    public ImageView originalCompareIcon;

    /**
     * Spinner shown by LoadImageTask while decoding. It must be found before readIntent runs,
     * because the task's onPreExecute uses it.
     */
    public RotateLoading loadingView;

    /**
     * Opens the editor for a file path and reports back through onActivityResult with requestCode.
     * An empty or null path shows a toast and opens nothing. Any exception from the toast is
     * swallowed, so the early return still happens.
     */
    public static void start(Activity activity, String s, String outputPath, int requestCode, String data) {

        if (TextUtils.isEmpty(s)) {
            try {
                ToastUtil.makeText(activity, StringIds.no_choose, 0).show();
            } catch(Exception e) {
            }
            return;
        }
        Intent intent = new Intent(activity, EditImageActivity.class);
        // The literal action "null" is neither ACTION_SEND nor ACTION_EDIT, so readIntent takes
        // its direct-edit branch and reads the three extras stored below.
        intent.setAction("null");
        intent.putExtra("file_path", s);
        intent.putExtra("extra_output", outputPath);
        // readIntent compares this value with "single_image_to_edit" to decide the
        // ImageUtils.paused flag.
        intent.putExtra("image_from_where", data);

        activity.startActivityForResult(intent, requestCode);

        // Plays the enter animation for the new screen and no exit animation for the caller.
        activity.overridePendingTransition(AnimIds.activity_in, 0);
        // Clears the edit_to_camera preference on every launch made through this method.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("edit_to_camera", false).apply();
    }

    /**
     * Set by readIntent. It is false for share and edit intents and true for every other action,
     * including the one start sets.
     */
    public boolean isDirectEdit;

    /**
     * Full-resolution size of the source after its stored rotation, measured by LoadImageTask's
     * first decode. Both are zero when that decode failed, until onPostExecute copies the working
     * bitmap's size. SaveImageTask uses them as the default target size, and the save-dialog paths
     * compare their aspect ratio with currentBitmap.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * These static accessors give SaveImageTask's background code the activity's save option,
     * formatter and measured size.
     */
    public static SaveOption getSaveOption(EditImageActivity activity) {
        return activity.saveOption;
    }

    public static SimpleDateFormat getDateFormat(EditImageActivity activity) {
        return activity.dateFormat;
    }

    public static int getImageWidth(EditImageActivity activity) {
        return activity.imageWidth;
    }

    public static int getImageHeight(EditImageActivity activity) {
        return activity.imageHeight;
    }

    /**
     * Shows a new working image and keeps a disk copy. The argument is first copied into a mutable
     * bitmap of the same config, so later edits do not touch the caller's bitmap. If the copy
     * throws or runs out of memory, the argument itself becomes currentBitmap. The method then
     * writes a quality-100 JPEG named edit.jpg in the app files directory and stores its path
     * under edit_result_file_path. Any failure while writing is ignored and leaves the earlier
     * preference value in place.
     */
    @Override
    public void setCurrentBitmap(Bitmap _bitmap) {
        try {
            currentBitmap = _bitmap.copy(_bitmap.getConfig(), true);
        } catch (Exception | OutOfMemoryError e) {
            currentBitmap = _bitmap;
        }
        // mainImage is null after onDestroy, so a late call from a finishing task only updates the
        // field and the file.
        if (mainImage != null) {
            mainImage.setImageBitmap(currentBitmap);
            // Each new bitmap is shown fit-to-screen with zoom off. This keeps
            // mainImage.getBitmapRect, which crop and the sticker flattening read, matching the
            // visible image.
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            mainImage.setScaleEnabled(false);
        }

        try {
            Bitmap saveBitmap = Bitmap.createBitmap(currentBitmap);
            File tempFile = new File(this.getFilesDir(), "edit.jpg");
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The path is recorded only after compress returns without throwing. The stream is
                // flushed afterwards and closed by the try-with-resources.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("edit_result_file_path", tempFile.getAbsolutePath()).apply();
                fos.flush();
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Starts writing the output file for currentBitmap. Any earlier SaveImageTask is cancelled
     * first; cancel(true) asks its background thread to stop, and its onCancelled dismisses its
     * progress dialog. A new task is made each time because an AsyncTask can be executed only
     * once.
     */
    public void refreshPreview() {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveImageTask();
        saveTask.execute(currentBitmap);
    }

    /**
     * Picks the source path and starts the load. Share and edit intents resolve a URI to a file,
     * may look it up in MediaStore, and set a fresh outputPath. Other actions read the file_path
     * and extra_output extras set by start. Any exception in either branch, such as a null URI,
     * finishes the activity.
     */
    public final void readIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_EDIT.equals(intent.getAction())) {
                    isDirectEdit = false;

                    // EXTRA_STREAM takes priority. Only when it is absent is the intent's data URI
                    // used.
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        filePath = BitmapUtils.getFileFromUri(uri).getAbsolutePath();
                    } else {
                        filePath = BitmapUtils.getFileFromUri(intent.getData()).getAbsolutePath();
                    }

                    // The media lookup runs only for paths whose text contains none of .jpg, png,
                    // .JPG or PNG, anywhere in the path and not only at the end.
                    if (!filePath.contains(".jpg") && !filePath.contains("png") && !filePath.contains(".JPG") && !filePath.contains("PNG")) {
                        // Queries every external image, sorted by DATE_ADDED ascending, and
                        // compares each row's _ID with the path's last segment. For example, a
                        // resolved path ending in /1234 is replaced by the DATA column of the row
                        // whose _ID is 1234. If no row matches, filePath keeps the resolved value.
                        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,}, null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
                        int file_formatIndex = filePath.lastIndexOf(File.separator);
                        String fileName = filePath.substring(file_formatIndex + 1);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)).equals(fileName)) {
                                    filePath = path;
                                }
                            }
                            cursor.close();
                        }

                        // Both branches do the same three steps: set the output path, set
                        // ImageUtils.paused, and start the load. They differ only in whether the
                        // lookup above ran.
                        setOutputPath();
                        ImageUtils.paused = true;
                        loadImage(filePath);
                    } else {
                        setOutputPath();
                        ImageUtils.paused = true;
                        loadImage(filePath);
                    }

                    // Records the source path. setCurrentBitmap replaces it with the edit.jpg path
                    // once an edit is shown.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_result_file_path", filePath).apply();
                } else {
                    isDirectEdit = true;
                    filePath = getIntent().getStringExtra("file_path");
                    // extra_output may be absent and leave outputPath null. SaveClickListener
                    // calls setOutputPath before its save paths, so this value is replaced when a
                    // save starts from the save button.
                    outputPath = getIntent().getStringExtra("extra_output");

                    String image_from_where = getIntent().getStringExtra("image_from_where");
                    // ImageUtils.paused is true only for the "single_image_to_edit" marker. A
                    // missing or different marker sets it to false.
                    if (image_from_where != null && image_from_where.equals("single_image_to_edit")) {
                        ImageUtils.paused = true;
                    } else {
                        ImageUtils.paused = false;
                    }
                    loadImage(filePath);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_result_file_path", filePath).apply();
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * load image file
     */
    public void loadImage(String path) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.execute(path);
    }

    /**
     * load image sub-class
     */
    public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the spinner is visible before decoding
            // starts.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }

        @Override
        public Bitmap doInBackground(String... params) {

            try {
                // A path containing the app's package name is read with BitmapFactory on every
                // version. Other paths go through AppUtils.decodeBitmap on Android 10 and later,
                // which does not turn the picture: its size is swapped for a quarter turn.
                if (params[0].contains(getPackageName())) {
                    // rotateBitmap receives the rotation that ImageUtils reads for this path, so
                    // the measured size matches the upright picture.
                    Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
                    bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(EditImageActivity.this, params[0]), bitmap);
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bitmap bitmap = AppUtils.decodeBitmap(EditImageActivity.this, params[0]);
                        // For example, a stored rotation of 90 gives 90 % 180 = 90, which is not
                        // 0, so width and height are swapped. A rotation of 180 gives 0 and keeps
                        // them as decoded.
                        boolean turned = ImageUtils.getImageRotation(EditImageActivity.this, params[0]) % 180 != 0;
                        imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
                        imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
                        bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(EditImageActivity.this, params[0]), bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                    }
                }
            } catch (Exception e) {
                // Any failure of the measuring decode, including running out of memory, leaves
                // both sizes at zero. onPostExecute then fills them from the working bitmap.
                imageWidth = 0;
                imageHeight = 0;
            } catch (OutOfMemoryError e) {
                imageWidth = 0;
                imageHeight = 0;
            }

            Bitmap tempBitmap = null;
            try {
                // The half-screen size is the decode target, and the cap applied afterwards is
                // twice that, the whole screen.
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(EditImageActivity.this, params[0], halfScreenWidth, halfScreenHeight);
                if (bitmap != null && !bitmap.isRecycled()) {
                    boolean hasChanged = false;
                    // The local w and h start as the full-screen cap and become the final size
                    // when scaling is needed.
                    int h = halfScreenHeight * 2;
                    int w = halfScreenWidth * 2;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width > w || height > h) {
                        float scale;
                        // The side that exceeds its cap by the larger factor decides the scale,
                        // so the result fits within both caps.
                        if ((float) width / w > (float) height / h) {
                            // Worked example on a 1080 by 1920 screen: a 2000 by 1000 bitmap gives
                            // 2000/1080 ≈ 1.85, which beats 1000/1920 ≈ 0.52. The scale is
                            // 1080/2000 = 0.54, w stays 1080 and h becomes (int)(1000 × 0.54) =
                            // 540.
                            scale = ((float) w) / width;
                            hasChanged = true;
                            h = (int) (height * scale);
                        } else {
                            scale = ((float) h) / height;
                            hasChanged = true;
                            w = (int) (width * scale);
                        }
                    }
                    // A bitmap already within both caps is used as decoded, without a scaled copy.
                    if (hasChanged) {
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    } else {
                        tempBitmap = bitmap;
                    }
                }
            } catch (Exception | OutOfMemoryError e) {

            }

            return tempBitmap;
        }

        /**
         * Runs on the main thread once the decode finishes. It stops the spinner, applies the
         * source's stored rotation to the working bitmap, fills in missing sizes, stores an
         * independent originalBitmap, and shows the image in both mainImage and compareImage. Then
         * it may open a tool automatically.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            loadingView.stop();
            loadingView.setVisibility(View.GONE);

            // stays set when nothing was loaded
            boolean hasException = true;
            // A null result, from a failed or skipped decode, leaves every view untouched, shows
            // the error toast and leaves the editor.
            if (result != null) {
                try {
                    currentBitmap = result;
                    // The rotation is looked up again from filePath and applied to the scaled
                    // bitmap, the same way the measuring decode was turned.
                    int orient = ImageUtils.getImageRotation(EditImageActivity.this, filePath);
                    boolean rotateFailed;
                    try {
                        currentBitmap = ImageUtils.rotateBitmap(orient, currentBitmap);
                        rotateFailed = false;
                    } catch (Exception | OutOfMemoryError e) {
                        System.gc();
                        rotateFailed = true;
                    }
                    // Both sizes are zero only when the measuring decode failed, so the working
                    // bitmap's size becomes the default save size.
                    if (imageWidth == 0 && imageHeight == 0) {
                        imageWidth = currentBitmap.getWidth();
                        imageHeight = currentBitmap.getHeight();
                    }
                    // originalBitmap is a separate copy that later edits to currentBitmap do not
                    // change. The reset dialog and both compare touch handlers read it.
                    originalBitmap = Bitmap.createBitmap(currentBitmap.copy(currentBitmap.getConfig(), true));
                    mainImage.setImageBitmap(currentBitmap);
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    mainImage.setScaleEnabled(false);
                    // compareImage receives the starting image once here. compareBtn shows it in
                    // some modes to compare against the edit in progress.
                    compareImage.setImageBitmap(Bitmap.createBitmap(currentBitmap));
                    compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    compareImage.setScaleEnabled(false);

                    // Each true preference clicks its main-menu button, so the editor opens
                    // straight into that tool. If several are set, the clicks run in the order
                    // filter, shape, effect.
                    if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("edit_open_filter", false)) {
                        mainMenuFragment.filterButton.performClick();
                    }

                    if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("edit_open_frame", false)) {
                        mainMenuFragment.shapeButton.performClick();
                    }

                    if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("edit_open_effect", false)) {
                        mainMenuFragment.effectButton.performClick();
                    }
                    // Reached only when every step above ran. An exception anywhere in the block
                    // leaves hasException true and shows the toast, while a rotation failure alone
                    // also toasts.
                    hasException = rotateFailed;
                } catch (Exception | OutOfMemoryError e) {
                }
            }

            if (hasException) {
                try {
                    ToastUtil.makeText(EditImageActivity.this, StringIds.error, 0).show();
                } catch (Exception e) {
                }
            }
            // Nothing could be read: there is no picture to edit.
            if (result == null) {
                finish();
            }
        }
    }

    /**
     * save image sub-class
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {

        /**
         * Assigned in onPreExecute and dismissed in onCancelled. A run that completes normally
         * leaves it for SaveFinishRunnable, which receives this task.
         */
        public Dialog progressDialog;

        public SaveImageTask() {

        }

        @Override
        public Boolean doInBackground(Bitmap... params) {

            // saveOption is set by the SaveDialog callback before applyCurrentMode starts this
            // task. A null option means nothing was chosen, so nothing is written.
            if (TextUtils.isEmpty(outputPath)) {
                return false;
            }

            if (getSaveOption(EditImageActivity.this) == null) {
                return false;
            }
            SizeOption sizeOption = getSaveOption(EditImageActivity.this).getSizeOption();
            if (sizeOption != null) {

                if (params[0] != null) {
                    int destWidth = sizeOption.getWidth();
                    int destHeight = sizeOption.getHeight();
                    // A zero width or height in the option means no explicit size, so the
                    // full-resolution size measured at load is used instead.
                    if (destWidth == 0 || destHeight == 0) {
                        destWidth = getImageWidth(EditImageActivity.this);
                        destHeight = getImageHeight(EditImageActivity.this);
                    }
                    int srcWidth = params[0].getWidth();
                    int srcHeight = params[0].getHeight();
                    try {

                        // For the "Middle" and "Normal" labels, only the option's width is used
                        // and the height follows the source shape. For example, a 1200 by 800
                        // source and width 3000 give a ratio of 1.5, so the height is round(3000 /
                        // 1.5) = 2000. A square source gets destWidth by destWidth.
                        if (sizeOption.getLabel().equals("Middle") || sizeOption.getLabel().equals("Normal")) {
                            boolean isHorizontal = srcWidth * 1.0f / srcHeight * 1.0f > 1;
                            if (isHorizontal) {
                                result = Bitmap.createScaledBitmap(params[0], destWidth, Math.round(destWidth / (srcWidth * 1.0f / srcHeight * 1.0f)), true);
                            } else if (srcWidth * 1.0f / srcHeight * 1.0f == 1) {
                                result = Bitmap.createScaledBitmap(params[0], destWidth, destWidth, true);
                            } else {
                                result = Bitmap.createScaledBitmap(params[0], destWidth, Math.round(destWidth / (srcWidth * 1.0f / srcHeight * 1.0f)), true);
                            }
                        } else {
                            // Any other label scales to exactly destWidth by destHeight, which
                            // stretches the image when the option's shape differs from the
                            // bitmap's.
                            result = Bitmap.createScaledBitmap(params[0], destWidth, destHeight, true);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        return false;
                    }

                    boolean result_;
                    try {
                        // Apps other than the poster maker, and edits not started from a template,
                        // go to the gallery branch. The else branch at the end writes to
                        // outputPath as it stands.
                        if (!AppUtils.isPosterMaker(getPackageName())
                                && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false)) {
                            String saveAs;
                            String cameraFolderName = null;
                            // From Android 10 the image goes through AppUtils with a file name and
                            // a DCIM subfolder name, and outputPath is rebuilt as the matching
                            // public DCIM path so it records where the image went.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String format = getSaveOption(EditImageActivity.this).getFormat();
                                if (".png".equals(format)) {
                                    // With an empty manufacturer the Camera subfolder is used
                                    // whatever the package is.
                                    if (ImageUtils.isManufacturerEmpty()) {
                                        // This first name is discarded. Only the name taken from
                                        // outputPath below reaches savePngToGallery.
                                        saveAs = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";
                                        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                        cameraFolderName = "Camera";
                                        // The file takes the name that outputPath records.
                                        saveAs = new File(outputPath).getName();
                                        return AppUtils.savePngToGallery(EditImageActivity.this, result, saveAs, cameraFolderName);
                                    } else {
                                        // The package checks pick the subfolder. If none matches,
                                        // outputPath keeps its earlier value, saveAs becomes that
                                        // path's last segment, and cameraFolderName stays null.
                                        saveAs = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png";
                                        if (AppUtils.isOneS20Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "one s20 camera";
                                        } else if (AppUtils.isOs13Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os13 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "os13 camera";
                                        } else if (AppUtils.isCoolMiCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "cool mi camera";
                                        } else if (AppUtils.isOneS10Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "one s10 camera";
                                        } else if (AppUtils.isS20Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "s20 camera";
                                        } else if (AppUtils.isSCamera2(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "s camera 2";
                                        } else if (AppUtils.isMixCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "mix camera";
                                        } else if (AppUtils.isOneHwCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "one hw camera";
                                        } else if (AppUtils.isPhotoEditor(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "photo editor";
                                        } else if (AppUtils.isS9Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "s9 camera";
                                        } else if (AppUtils.isOs14Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "os14 camera";
                                        } else if (AppUtils.isArtistCamEditor(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "Artist Cam Editor";
                                        } else if (AppUtils.isCujiCam(EditImageActivity.this.getPackageName())) {
                                            // The last package check names the file with a Pic_
                                            // prefix instead of IMG_.
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator + "Pic_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".png").getPath();
                                            cameraFolderName = "cuji cam";
                                        }
                                        // The file takes the name that outputPath records.
                                        saveAs = new File(outputPath).getName();
                                        return AppUtils.savePngToGallery(EditImageActivity.this, result, saveAs, cameraFolderName);
                                    }
                                } else if (".jpg".equals(format)) {
                                    if (ImageUtils.isManufacturerEmpty()) {
                                        saveAs = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";
                                        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                        cameraFolderName = "Camera";
                                        // The file takes the name that outputPath records.
                                        saveAs = new File(outputPath).getName();
                                        return AppUtils.saveJpgToGallery(EditImageActivity.this, result, saveAs, cameraFolderName);
                                    } else {
                                        saveAs = "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg";
                                        if (AppUtils.isOneS20Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "one s20 camera";
                                        } else if (AppUtils.isOs13Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os13 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "os13 camera";
                                        } else if (AppUtils.isCoolMiCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "cool mi camera";
                                        } else if (AppUtils.isOneS10Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "one s10 camera";
                                        } else if (AppUtils.isS20Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "s20 camera";
                                        } else if (AppUtils.isSCamera2(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "s camera 2";
                                        } else if (AppUtils.isMixCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "mix camera";
                                        } else if (AppUtils.isOneHwCamera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "one hw camera";
                                        } else if (AppUtils.isPhotoEditor(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "photo editor";
                                        } else if (AppUtils.isS9Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "s9 camera";
                                        } else if (AppUtils.isOs14Camera(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "os14 camera";
                                        } else if (AppUtils.isArtistCamEditor(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator + "IMG_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "Artist Cam Editor";
                                        } else if (AppUtils.isCujiCam(EditImageActivity.this.getPackageName())) {
                                            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator + "Pic_" + getDateFormat(EditImageActivity.this).format(new Date()) + ".jpg").getPath();
                                            cameraFolderName = "cuji cam";
                                        }
                                        // The file takes the name that outputPath records.
                                        saveAs = new File(outputPath).getName();
                                        return AppUtils.saveJpgToGallery(EditImageActivity.this, result, saveAs, cameraFolderName);
                                    }
                                } else {
                                    result_ = false;
                                }
                            } else {
                                // Below Android 10 the file is written straight to outputPath,
                                // a relative DCIM path resolved to the public directory.
                                if (!new File(outputPath).isAbsolute()) {
                                    outputPath = Environment.getExternalStoragePublicDirectory(outputPath).getPath();
                                }
                                String format = getSaveOption(EditImageActivity.this).getFormat();
                                // result is the inherited field that the scaling step above
                                // filled.
                                if (result != null) {
                                    if (".png".equals(format)) {
                                        // For PNG, every ".jpg" in the path becomes ".png", so
                                        // DCIM/Camera/IMG_<stamp>.jpg is written as
                                        // IMG_<stamp>.png.
                                        outputPath = outputPath.replace(".jpg", ".png");
                                        result_ = BitmapUtils.saveAsPng(result, outputPath);
                                    } else if (".jpg".equals(format)) {
                                        result_ = BitmapUtils.saveAsJpg(result, outputPath);
                                    } else {
                                        result_ = false;
                                    }
                                } else {
                                    result_ = false;
                                }
                            }
                        } else {
                            // The poster or template flow writes to outputPath unchanged. When
                            // setOutputPath set it, it is already an absolute path ending in
                            // temp.png, so the PNG replace leaves it as it is.
                            String format = getSaveOption(EditImageActivity.this).getFormat();
                            if (result != null) {
                                if (".png".equals(format)) {
                                    outputPath = outputPath.replace(".jpg", ".png");
                                    result_ = BitmapUtils.saveAsPng(result, outputPath);
                                } else if (".jpg".equals(format)) {
                                    result_ = BitmapUtils.saveAsJpg(result, outputPath);
                                } else {
                                    result_ = false;
                                }
                            } else {
                                result_ = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the writers is reported as a failed save rather than
                        // thrown.
                        return false;
                    }
                    return result_;
                }
            }

            // Reached when the size option or the bitmap is null.
            return false;
        }

        /**
         * Runs on the main thread before the background work. It creates the loading dialog,
         * attaches it to the work space and shows it. A failed show is ignored, and saving goes on
         * without a visible dialog.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LoadingDialog loadingDialog = BaseActivity.createLoadingDialog(EditImageActivity.this);
            progressDialog = loadingDialog;
            loadingDialog.attachTo(workSpace);
            try {
                progressDialog.show();
            } catch (Exception e) {

            }
        }

        /**
         * Dismisses the progress dialog when refreshPreview or onDestroy cancels the task.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

        }

        /**
         * AsyncTask's default onCancelled(Result) calls onCancelled(), so the super call here also
         * reaches the overload above, and the dismiss can run twice inside these try blocks.
         */
        @Override
        public void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Runs on the main thread, so the new Handler posts to it. After 300 ms,
         * SaveFinishRunnable receives this task and whether the write succeeded.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            final Boolean success = result;
            new Handler().postDelayed(new SaveFinishRunnable(this, success), 300);
        }
    }

    /**
     * Handles local broadcasts from the tool fragments, registered in onCreate for the five
     * actions tested below. The tests are separate ifs, so each action is matched on its own.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                String action = intent.getAction();

                // btn_name is compared with the localized tool names. Every tool except crop shows
                // the tool bar and sets its title. A name that matches no tool leaves the bar
                // alone but still hides the compare controls below.
                if (action.equals("receiver_btn_click")) {

                    String currentEditName = intent.getStringExtra("btn_name");

                    if (currentEditName.equals(getResources().getString(StringIds.fliter))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.stickers))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.text))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.tag))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.crop))) {
                        // For crop, the image is first reset to fit-to-screen so that
                        // getBitmapRect, read afterwards, gives the rectangle on screen that
                        // cropPanel must cover. This branch sets the title but does not show
                        // bottomBtnLayout.
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                        mainImage.setImageBitmap(currentBitmap);
                        mainImage.invalidate();
                        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        mainImage.setScaleEnabled(false);
                        cropPanel.setCropRect(mainImage.getBitmapRect());
                        cropPanel.setVisibility(View.VISIBLE);
                    } else if (currentEditName.equals(getResources().getString(StringIds.mirror))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.rotate))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.doodle))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.frame))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.adjust))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.tilt_shift))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.vignette))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.edit_background))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.border))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    } else if (currentEditName.equals(getResources().getString(StringIds.flare))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        EditImageActivity.this.currentEditName.setText(currentEditName);
                    }

                    // While a tool is open, both compare controls are hidden. CommitClickListener
                    // and cancelEditing show them again.
                    if (compareView != null) {
                        compareView.setVisibility(View.GONE);
                    }
                    if (original_compare_btn != null) {
                        original_compare_btn.setVisibility(View.GONE);
                    }
                }

                // Hides the tool bar and clears its title when a fragment reports that opening a
                // tool failed.
                if (action.equals("receiver_btn_click_fail")) {
                    bottomBtnLayout.setVisibility(View.GONE);
                    currentEditName.setText("");
                }

                // This action and finish_activity below do the same thing: finish, with the exit
                // animation and no enter animation.
                if (action.equals("receiver_finish")) {
                    EditImageActivity.this.finish();
                    EditImageActivity.this.overridePendingTransition(0, AnimIds.activity_out);
                }

                if (action.equals("finish_activity")) {
                    EditImageActivity.this.finish();
                    EditImageActivity.this.overridePendingTransition(0, AnimIds.activity_out);
                }

                // Acts only when the tag fragment is hidden and no tool is active, so repeated
                // broadcasts do not reopen it. After the reflective call succeeds, the tool bar is
                // shown with the tag title. Any reflection failure leaves the bar untouched.
                if (action.equals("receiver_show_addtagfragment")) {
                    if (!addTagFragment.isVisible()) {
                        if (editMode == 0) {
                            try {
                                // MainMenuFragment.e is looked up by name
                                Method method = MainMenuFragment.class.getDeclaredMethod("e");
                                method.setAccessible(true);
                                method.invoke(mainMenuFragment);
                                bottomBtnLayout.setVisibility(View.VISIBLE);
                                currentEditName.setText(StringIds.tag);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Startup order matters. initView finds every view and sets the half-screen size,
     * bindListeners needs those views, and readIntent starts LoadImageTask, whose onPreExecute
     * uses loadingView. Any exception finishes the activity and shows the error toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            instance = this;

            // AdEventTracker.showInterstitialAd runs only for the two package checks, and only
            // when neither is_remove_ad nor is_prime_month is set.
            if ((AppUtils.isOneS10Camera(getPackageName()) || AppUtils.isOneS20Camera(getPackageName())) &&
                    !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                    !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                AdEventTracker.showInterstitialAd(this, "enter_edit");
            }

            // The poster or template flow gets its own layout. Otherwise screens at or below
            // DENSITY_HIGH (240 dpi) get the low layout, so a 320 dpi screen loads the standard
            // one.
            if (AppUtils.isPosterMaker(getPackageName()) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false)) {
                setContentView(LayoutIds.activity_image_edit_postmaker);
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                    setContentView(LayoutIds.activity_image_edit_low);
                } else {
                    setContentView(LayoutIds.activity_image_edit);
                }
            }

            AppUtils.setupActivity(EditImageActivity.this);

            initView();

            bindListeners();

            readIntent();

            IntentFilter filter = new IntentFilter();
            filter.addAction("receiver_btn_click");
            filter.addAction("receiver_btn_click_fail");
            filter.addAction("receiver_finish");
            filter.addAction("finish_activity");
            filter.addAction("receiver_show_addtagfragment");

            // Registered after readIntent. A broadcast sent before this line is not received.
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

            // Clears the window background drawable, so only the layout's own backgrounds are
            // drawn.
            getWindow().setBackgroundDrawable(null);

            // Marks that no tool has been committed since the editor opened. onBackPressed in mode
            // 0 leaves at once while this is true. Each commit sets it false, so later backs show
            // the exit dialog.
            ImageUtils.initialized = true;
        } catch (Exception e) {
            finish();
            ToastUtil.makeText(this, StringIds.error, 0).show();
        }
    }

    /**
     * find views
     */
    public final void initView() {
        loadingView = (RotateLoading) findViewById(IdIds.loading_image);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Integer halves of the display, for example 540 and 960 on a 1080 by 1920 screen. These
        // are the load targets used by LoadImageTask.
        halfScreenWidth = displaymetrics.widthPixels / 2;
        halfScreenHeight = displaymetrics.heightPixels / 2;

        workSpace = (FrameLayout) findViewById(IdIds.work_space);

        saveBtn = (TextView) findViewById(IdIds.save_btn);
        // The poster or template flow labels the button "next" instead of "save". The click
        // handler is the same either way.
        if (AppUtils.isPosterMaker(getPackageName()) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false)) {
            saveBtn.setText(getResources().getString(StringIds.base_next));
        } else {
            saveBtn.setText(getResources().getString(StringIds.save));
        }
        saveBtn.setOnClickListener(new SaveClickListener());

        mainImage = (ImageViewTouch) findViewById(IdIds.main_image);
        compareImage = (ImageViewTouch) findViewById(IdIds.compare_image);
        compareView = findViewById(IdIds.compare_view);
        backButton = (ImageView) findViewById(IdIds.back_btn);
        resetBtn = (ImageView) findViewById(IdIds.reset_btn);
        stickerPanel = (StickerView) findViewById(IdIds.sticker_panel);
        cropPanel = (CropImageView) findViewById(IdIds.crop_panel);
        mirrorLayout = (LinearLayout) findViewById(IdIds.mirror_layout);
        mirrorLeftView = (MirrorLeftView) findViewById(IdIds.mirror_left);
        mirrorRightView = (MirrorRightView) findViewById(IdIds.mirror_right);
        mirrorSquareLayout = (LinearLayout) findViewById(IdIds.mirror_square_layout);
        mirrorSquareTopLayout = (LinearLayout) findViewById(IdIds.mirror_square_top_layout);
        mirrorSquareBottomLayout = (LinearLayout) findViewById(IdIds.mirror_square_bottom_layout);
        mirrorTopLeft = (MirrorTopLeftView) findViewById(IdIds.mirror_top_left);
        mirrorTopRight = (MirrorTopRightView) findViewById(IdIds.mirror_top_right);
        mirrorBottomLeft = (MirrorBottomLeftView) findViewById(IdIds.mirror_bottom_left);
        mirrorBottomRight = (MirrorBottomRightView) findViewById(IdIds.mirror_bottom_right);
        rotatePanel = (RotateImageView) findViewById(IdIds.rotate_panel);
        textStickerPanel = (TextStickerView) findViewById(IdIds.text_sticker_panel);
        tagStickerPanel = (TagStickerView) findViewById(IdIds.tag_sticker_panel);
        framePanel = (FrameView) findViewById(IdIds.frame_panel);
        GestureFrameLayout gestureFrameLayout = (GestureFrameLayout) findViewById(IdIds.paint_gestureView);
        doodleView = (DoodleView) findViewById(IdIds.custom_paint_view);
        colorMatrixPanel = (ColorMatrixImageView) findViewById(IdIds.color_matrix_panel);
        tiltShiftPanelLayout = (SquareRelativeLayout) findViewById(IdIds.tilt_shift_panel_layout);
        tiltShiftPanel = (TiltShiftImageView) findViewById(IdIds.tilt_shift_panel);
        vignettePanel = (VignetteImageView) findViewById(IdIds.vignette_panel);
        backgroundPanel = (BackgroundView) findViewById(IdIds.background_panel);
        borderPanel = (BorderView) findViewById(IdIds.border_panel);
        flarePanel = (FlareView) findViewById(IdIds.flare_panel);

        bottomGallery = (CustomViewPager) findViewById(IdIds.bottom_gallery);

        // New fragment instances are made on each onCreate, and the adapter returns these
        // instances instead of creating its own.
        mainMenuFragment = new MainMenuFragment();
        pagerAdapter = new PagePagerAdapter(getSupportFragmentManager());

        stickerFragment = new StirckerFragment();
        filterListFragment = new FilterListFragment();
        cropFragment = new CropFragment();
        mirrorFragment = new MirrorFragment();
        rotateFragment = new RotateFragment();
        addTextFragment = new AddTextFragment();
        addTagFragment = new AddTagFragment();
        // The tag panel reports to addTagFragment, and the text panel to addTextFragment below.
        tagStickerPanel.setController(addTagFragment);
        frameFragment = new FrameFragment();
        colorMatrixFragment = new ColorMatrixFragment();
        tiltShiftFragment = new TiltShiftFragment();
        vignetteFragment = new VignetteFragment();
        backgroundFragment = new BackgroundFragment();
        borderFragment = new BorderFragment();
        doodleFragment = new DoodleFragment();
        flareFragment = new FlareFragment();

        bottomGallery.setAdapter(pagerAdapter);

        // Gives each fragment a reference back to this activity. Several commit branches reach the
        // activity again through these references, such as frameFragment.editActivity.mainImage.
        mainMenuFragment.editImageActivity = this;
        stickerFragment.editActivity = this;
        cropFragment.editActivity = this;
        mirrorFragment.editActivity = this;
        rotateFragment.editActivity = this;
        addTextFragment.editActivity = this;
        textStickerPanel.setAddTextFragment(addTextFragment);
        frameFragment.editActivity = this;
        colorMatrixFragment.editActivity = this;
        tiltShiftFragment.editActivity = this;
        vignetteFragment.editActivity = this;
        borderFragment.editActivity = this;
        doodleFragment.editActivity = this;
        flareFragment.editActivity = this;
        LinearLayout bottomLayout = (LinearLayout) findViewById(IdIds.bottom_layout);
        bottomBtnLayout = (RelativeLayout) findViewById(IdIds.bottom_btn_layout);
        btnExit = (ImageView) findViewById(IdIds.btn_exit);
        btnCommit = (ImageView) findViewById(IdIds.btn_commit);
        currentEditName = (TextView) findViewById(IdIds.current_edit_name);
        compareBtn = (FrameLayout) findViewById(IdIds.compare_btn);
        compareIcon = (ImageView) findViewById(IdIds.compare_icon);
        original_compare_btn = (FrameLayout) findViewById(IdIds.original_compare_btn);
        originalCompareIcon = (ImageView) findViewById(IdIds.original_compare_icon);

        mainImage.setFlingListener(new ImageViewTouch.FlingListener() {
        });

        vignetteSeekbarLayout = (LinearLayout) findViewById(IdIds.vignette_seekbar_layout);
        vignetteSeekbarTouchLayout = (FrameLayout) findViewById(IdIds.vignette_seekbar_touch_layout);
        vignetteBackToType = findViewById(IdIds.vignette_back_to_type);
        vignetteSeekbar = (SeekBar) findViewById(IdIds.vignette_seekbar);

        adjustSeekbarLayout = (LinearLayout) findViewById(IdIds.adjust_seekbar_layout);
        adjustSeekbarTouchLayout = (FrameLayout) findViewById(IdIds.adjust_seekbar_touch_layout);
        adjustBackToType = findViewById(IdIds.adjust_back_to_type);
        adjustSeekbar = (SeekBar) findViewById(IdIds.adjust_seekbar);

        rotateSeekbarLayout = (LinearLayout) findViewById(IdIds.rotate_seekbar_layout);
        rotateSeekbarTouchLayout = (FrameLayout) findViewById(IdIds.rotate_seekbar_touch_layout);
        rotateBackToType = findViewById(IdIds.rotate_back_to_type);
        rotateSeekbar = (SeekBar) findViewById(IdIds.rotate_seekbar);
        rotateDegreeText = (TextView) findViewById(IdIds.rotate_degree_text);

        borderBgLayout = (LinearLayout) findViewById(IdIds.border_bg_layout);
        borderBgList = (RecyclerView) findViewById(IdIds.border_bg_list);

        filterSeekbarLayout = (LinearLayout) findViewById(IdIds.filter_seekbar_layout);
        filterAlphaTouchLayout = (FrameLayout) findViewById(IdIds.filter_alpha_seekbar_touch_layout);
        filterAlphaText = (TextView) findViewById(IdIds.filter_alpha_text);
        filterAlphaSeekbar = (SeekBar) findViewById(IdIds.filter_alpha_seekbar);

        tiltShiftBlurSeekbarLayout = (LinearLayout) findViewById(IdIds.tilt_shift_blur_seekbar_layout);
        tiltShiftBlurSeekbarTouchLayout = (FrameLayout) findViewById(IdIds.tilt_shift_blur_seekbar_touch_layout);
        tiltShiftBlurText = (TextView) findViewById(IdIds.tilt_shift_blur_text);
        tiltShiftBlurSeekbar = (SeekBar) findViewById(IdIds.tilt_shift_blur_seekbar);

        LinearLayout paintStokewidthSeekBarLayout = (LinearLayout) findViewById(IdIds.paint_stokewidth_seekbar_layout);
        FrameLayout paintStokewidthSeekBarTouchLayout = (FrameLayout) findViewById(IdIds.paint_stokewidth_seekbar_touch_layout);
        MySeekBarView paintStokewidthSeekBar = (MySeekBarView) findViewById(IdIds.paint_stokewidth_seekbar);
        adjustProgressText = (TextView) findViewById(IdIds.adjust_progress_text);

        frameSeekbarLayout = (LinearLayout) findViewById(IdIds.frame_seekbar_layout);
        frameSeekbarTouchLayout = (FrameLayout) findViewById(IdIds.frame_seekbar_touch_layout);
        frameAlphaText = (TextView) findViewById(IdIds.frame_alpha_text);
        frameSeekbar = (SeekBar) findViewById(IdIds.frame_seekbar);

        flareAlphaText = (TextView) findViewById(IdIds.flare_alpha_text);

        // The unlock entry is shown only for two package checks. A click broadcasts
        // show_prime_view and logs two MobclickAgent events.
        if (AppUtils.isS9Camera(getPackageName()) || AppUtils.isMixCamera(getPackageName())) {
            primeLayout = (LinearLayout) findViewById(IdIds.prime);
            primeLayout.setVisibility(View.VISIBLE);
            primeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(new Intent("show_prime_view"));
                    MobclickAgent.onEvent(EditImageActivity.this, "prime_entrance_para", "editpage");
                    MobclickAgent.onEvent(EditImageActivity.this, "topbar_edit_click_prime");
                }
            });
        }

        // The coin entry starts hidden for one package check. A click broadcasts
        // show_coin_system_view, and onResume fills the count.
        if (AppUtils.isCoolMiCamera(getPackageName())) {
            coinLayout = (LinearLayout) findViewById(IdIds.coin_layout);
            coinText = (TextView) findViewById(IdIds.coin_text);
            coinLayout.setVisibility(View.GONE);
            coinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(new Intent("show_coin_system_view"));
                }
            });
        }

        // Pressing shows a copy of originalBitmap and hides text and tags; releasing puts
        // currentBitmap back and restores them. Returning true keeps the view receiving the
        // release. ACTION_CANCEL matches neither case.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mainImage != null) {
                            if (originalBitmap != null) {
                                mainImage.setImageBitmap(Bitmap.createBitmap(originalBitmap));
                            }
                        }
                        if (addTextFragment != null) {
                            addTextFragment.showOriginal();
                        }
                        if (addTagFragment != null) {
                            addTagFragment.showOriginal();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (mainImage != null) {
                            if (currentBitmap != null) {
                                mainImage.setImageBitmap(currentBitmap);
                            }
                        }
                        if (addTextFragment != null) {
                            addTextFragment.restoreEdit();
                        }
                        if (addTagFragment != null) {
                            addTagFragment.restoreTags();
                        }

                        break;
                }
                return true;
            }
        });

        // Same swap as compareView, and the icon also switches to its pressed image while held.
        original_compare_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (originalCompareIcon != null) {
                            originalCompareIcon.setImageResource(DrawableIds.ic_edit_compare_pressed);
                        }
                        if (mainImage != null) {
                            if (originalBitmap != null) {
                                mainImage.setImageBitmap(Bitmap.createBitmap(originalBitmap));
                            }
                        }
                        if (addTextFragment != null) {
                            addTextFragment.showOriginal();
                        }
                        if (addTagFragment != null) {
                            addTagFragment.showOriginal();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (originalCompareIcon != null) {
                            originalCompareIcon.setImageResource(DrawableIds.ic_edit_compare);
                        }
                        if (mainImage != null) {
                            if (currentBitmap != null) {
                                mainImage.setImageBitmap(currentBitmap);
                            }
                        }
                        if (addTextFragment != null) {
                            addTextFragment.restoreEdit();
                        }
                        if (addTagFragment != null) {
                            addTagFragment.restoreTags();
                        }

                        break;
                }
                return true;
            }

        });
    }

    /**
     * bind listeners
     */
    public final void bindListeners() {
        // Back and the tool bar's exit button both go through cancelEditing, which runs the same
        // path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEditing(EditImageActivity.this);
            }
        });
        // Asks before resetting. Confirming shows a fresh copy of originalBitmap through
        // setCurrentBitmap, which also rewrites edit.jpg. editMode and the overlay panels are not
        // touched here.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView = View.inflate(EditImageActivity.this, LayoutIds.dialog_reset, null);
                TextView dialogItemMessage = (TextView) dialogView.findViewById(IdIds.reset_msg);
                TextView cancel = (TextView) dialogView.findViewById(IdIds.no);
                TextView remove = (TextView) dialogView.findViewById(IdIds.yes);
                dialogItemMessage.setText("Reset image to original state?");

                final Dialog dialog = new Dialog(EditImageActivity.this);
                dialog.setContentView(dialogView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Looks up the platform title divider by name and makes it transparent when
                // present. Color 0 is fully transparent.
                View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(0);
                }
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // A null originalBitmap throws here, and the catch shows the error
                            // toast.
                            setCurrentBitmap(originalBitmap.copy(originalBitmap.getConfig(), true));
                        } catch (Exception e) {
                            ToastUtil.makeText(EditImageActivity.this, StringIds.error, 0).show();
                        }
                    }
                });

                try {
                    dialog.show();

                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                    // Sets the dialog to 305 dp wide, as tall as its content and centered
                    // vertically. The attributes are written after show, once the dialog window
                    // exists.
                    wmlp.width = Math.round(ConvertUtils.dp2px(305.0F));
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wmlp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(wmlp);
                } catch (Exception e) {
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelEditing(EditImageActivity.this);
            }
        });

        btnCommit.setOnClickListener(new CommitClickListener());

        // What pressing shows depends on the tool. Modes 2, 9, 11, 12 and 13 show compareImage,
        // which holds the image from load time. Mode 5 hides the text, mode 7 hides the tags and
        // shows compareImage, and mode 6 asks the doodle view for its original. Any other mode,
        // such as 4 for rotate, does nothing on press or release.
        compareBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (editMode == 2 || editMode == 9 || editMode == 11 || editMode == 12 || editMode == 13) {
                            compareImage.setVisibility(View.VISIBLE);
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare_pressed);
                        } else if (editMode == 5) {
                            addTextFragment.showOriginal();
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare_pressed);
                        } else if (editMode == 7) {
                            addTagFragment.showOriginal();
                            compareImage.setVisibility(View.VISIBLE);
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare_pressed);
                        } else if (editMode == 6) {
                            doodleView.setIsNeedToShowOriginal(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (editMode == 2 || editMode == 9 || editMode == 11 || editMode == 12 || editMode == 13) {
                            compareImage.setVisibility(View.GONE);
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare);
                        } else if (editMode == 5) {
                            addTextFragment.restoreEdit();
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare);
                        } else if (editMode == 7) {
                            addTagFragment.restoreTags();
                            compareImage.setVisibility(View.GONE);
                            compareIcon.setImageResource(DrawableIds.ic_edit_compare);
                        } else if (editMode == 6) {
                            doodleView.setIsNeedToShowOriginal(false);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Restores the top bar, then hands off by mode. In a tool mode, that fragment's exitMode runs,
     * except in filter mode where applyFilter runs, which keeps the filter. In mode 0, the editor
     * leaves at once if nothing was committed, and otherwise asks first.
     */
    @Override
    public void onBackPressed() {

        // The unlock entry is shown again unless one of the two purchase flags is set. The coin
        // entry is hidden for its package.
        saveBtn.setVisibility(View.VISIBLE);
        resetBtn.setVisibility(View.VISIBLE);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (primeLayout != null) {
                primeLayout.setVisibility(View.VISIBLE);
            }
        }
        if (AppUtils.isCoolMiCamera(getPackageName())) {
            if (coinLayout != null) {
                coinLayout.setVisibility(View.GONE);
            }
        }

        switch (editMode) {
            case 1:
                stickerFragment.resetStickerState();
                return;
            case 2:
                filterListFragment.applyFilter();
                return;
            case 3:
                cropFragment.exitMode();
                return;
            case 4:
                rotateFragment.exitMode();
                return;
            case 5:
                addTextFragment.exitMode();
                return;
            case 6:
                doodleFragment.exitMode();
                return;
            case 7:
                addTagFragment.exitMode();
                return;
            case 8:
                frameFragment.exitMode();
                return;
            case 9:
                colorMatrixFragment.exitMode();
                return;
            case 10:
                tiltShiftFragment.exitMode();
                return;
            case 11:
                vignetteFragment.exitMode();
                return;
            case 12:
                backgroundFragment.exitMode();
                return;
            case 13:
                borderFragment.exitMode();
                return;
            case 14:
                mirrorFragment.exitMode();
                return;
            case 15:
                flareFragment.exitMode();
                return;
            default:
                if (ImageUtils.initialized) {
                    // All three branches make the same finishEdit call with outputPath.
                    if (AppUtils.isMixCamera(getPackageName())) {
                        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                            AppUtils.finishEdit(this, outputPath);
                        } else {
                            AppUtils.finishEdit(this, outputPath);
                        }
                    } else {
                        AppUtils.finishEdit(this, outputPath);
                    }
                } else {
                    // The exit dialog, shown after a commit. Its cancel and confirm actions come
                    // from ExitCancelClickListener and ExitConfirmClickListener, each given this
                    // activity and the dialog.
                    View dialogView = View.inflate(EditImageActivity.this, LayoutIds.dialog_exit, null);
                    TextView dialogItemMessage = (TextView) dialogView.findViewById(IdIds.exit_msg);
                    TextView cancel = (TextView) dialogView.findViewById(IdIds.cancel);
                    TextView remove = (TextView) dialogView.findViewById(IdIds.exit);
                    dialogItemMessage.setText(StringIds.exit_or_save);

                    final Dialog dialog = new Dialog(EditImageActivity.this);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null) {
                        divider.setBackgroundColor(0);
                    }

                    cancel.setOnClickListener(new ExitCancelClickListener(this, dialog));

                    remove.setOnClickListener(new ExitConfirmClickListener(this, dialog));

                    try {
                        dialog.show();

                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                        wmlp.width = Math.round(ConvertUtils.dp2px(305.0F));
                        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        wmlp.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(wmlp);
                    } catch (Exception e) {
                    }
                }
                return;
        }

    }

    /**
     * Tears the editor down. It cancels both tasks, unregisters the receiver, recycles
     * currentBitmap, clears both image views, drops every fragment reference, and resets the
     * static state shared with other classes so that the next editor starts from defaults.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;

        // Cancelling stops a load or save whose result would land on views that are being
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }

        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(EditImageActivity.this).unregisterReceiver(actionReceiver);
            // Setting the receiver to null keeps a second onDestroy from unregistering it again.
            actionReceiver = null;
        }

        try {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
        } catch (Exception e) {}
        if (bottomGallery != null) {
            bottomGallery = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (mainImage != null) {
            Drawable drawable = mainImage.getDrawable();
            // Detaching the drawable callback means the old drawable no longer holds the image
            // view.
            if (drawable != null) {
                drawable.setCallback(null);
            }
            mainImage.setImageDrawable(null);
            mainImage = null;
        }
        if (compareImage != null) {
            Drawable drawable = compareImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            compareImage.setImageDrawable(null);
            compareImage = null;
        }

        mainMenuFragment = null;
        stickerFragment = null;
        filterListFragment = null;
        cropFragment = null;
        mirrorFragment = null;
        rotateFragment = null;
        addTextFragment = null;
        addTagFragment = null;
        frameFragment = null;
        doodleFragment = null;
        colorMatrixFragment = null;
        tiltShiftFragment = null;
        vignetteFragment = null;
        backgroundFragment = null;
        borderFragment = null;
        flareFragment = null;

        // Static state is shared across the process, so it is reset here rather than per instance:
        // the pause and initialized flags, orientation back to 0 with lastOrientation -1,
        // RatioSize to 0 by 0, and the AppUtils caches.
        ImageUtils.paused = false;
        ImageUtils.initialized = false;
        OrientationState.orientation = 0;
        OrientationState.lastOrientation = -1;
        RatioSize.width = 0;
        RatioSize.height = 0;
        if (AppUtils.cachedBitmap != null) {
            AppUtils.cachedBitmap = null;
        }
        if (AppUtils.cachedImage != null) {
            AppUtils.cachedImage = null;
        }
        if (AppUtils.cachedFile != null) {
            AppUtils.cachedFile = null;
        }
        if (AppUtils.cachedList != null) {
            AppUtils.cachedList = null;
        }

        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * When returning from the clipboard tool, the flag is cleared and the save, reset and unlock
     * entries are shown again, with the same purchase-flag rule as onBackPressed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (mainMenuFragment != null && mainMenuFragment.clipboardSelected) {
            mainMenuFragment.clipboardSelected = false;
            if (saveBtn != null) {
                saveBtn.setVisibility(View.VISIBLE);
            }
            if (resetBtn != null) {
                resetBtn.setVisibility(View.VISIBLE);
            }
            if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                    !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                if (primeLayout != null) {
                    primeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ends the MobclickAgent page and session. onResume starts them again, so the two must stay
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditImageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EditImageActivity");
        MobclickAgent.onResume(this);
        // Hides the unlock entry when either purchase flag is set. This is the reverse of the show
        // rule used in onBackPressed and the commit branches.
        if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) ||
                PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
            if (primeLayout != null) {
                primeLayout.setVisibility(View.GONE);
            }
        }
        if (AppUtils.isCoolMiCamera(getPackageName())) {
            // The coin count shown defaults to 20 when nothing has been stored.
            int qty = PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getInt("coin_quantity", 20);
            if (coinText != null) {
                coinText.setText(String.valueOf(qty));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Maps pager positions to tool fragments. The position equals the editMode value used
     * elsewhere: 0 menu, 1 sticker, 2 filter, 3 crop, 4 rotate, 5 text, 6 doodle, 7 tag, 8 frame,
     * 9 color matrix, 10 tilt shift, 11 vignette, 12 background, 13 border, 14 mirror, 15 flare.
     */
    public final class PagePagerAdapter extends FragmentPagerAdapter {

        public PagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem. A position outside 0 to 15 gets a new
            // MainMenuFragment whose editImageActivity is not set.
            return 16;
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return mainMenuFragment;
                case 1:
                    return stickerFragment;
                case 2:
                    return filterListFragment;
                case 3:
                    return cropFragment;
                case 4:
                    return rotateFragment;
                case 5:
                    return addTextFragment;
                case 6:
                    return doodleFragment;
                case 7:
                    return addTagFragment;
                case 8:
                    return frameFragment;
                case 9:
                    return colorMatrixFragment;
                case 10:
                    return tiltShiftFragment;
                case 11:
                    return vignetteFragment;
                case 12:
                    return backgroundFragment;
                case 13:
                    return borderFragment;
                case 14:
                    return mirrorFragment;
                case 15:
                    return flareFragment;
            }
            return new MainMenuFragment();
        }
    }

    /**
     * Builds a fresh timestamped destination. The poster or template flow gets an absolute
     * temp.png in the app's external files directory. Otherwise the path is relative, such as
     * DCIM/Camera/IMG_<stamp>.jpg; SaveImageTask resolves it below Android 10 and rebuilds it from
     * Android 10 on. If the manufacturer is not empty and no package check matches, outputPath
     * keeps its previous value.
     */
    public final void setOutputPath() {
        if (AppUtils.isPosterMaker(getPackageName()) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template",
                false)) {
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.png";
        } else {
            if (ImageUtils.isManufacturerEmpty()) {
                outputPath = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
            } else {
                if (AppUtils.isOneS20Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isOs13Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "os13 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isCoolMiCamera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isOneS10Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isS20Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isSCamera2(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isMixCamera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isOneHwCamera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isPhotoEditor(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isS9Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "s9 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isOs14Camera(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "os14 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isArtistCamEditor(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "Artist Cam Editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
                } else if (AppUtils.isCujiCam(getPackageName())) {
                    outputPath = Environment.DIRECTORY_DCIM + File.separator + "cuji cam" + File.separator + "Pic_" + dateFormat.format(new Date()) + ".jpg";
                }
            }
        }
    }

    /**
     * Set only by the SaveDialog callback in showSaveDialog in this file, and read by
     * SaveImageTask through getSaveOption.
     */
    public SaveOption saveOption;

    /**
     * Builds the size list and opens SaveDialog with "Original" and ".png" preselected. The
     * full-size options from getSizeOptions are offered only when the current bitmap still has the
     * source's orientation and aspect ratio, within 0.1. Otherwise default options based on the
     * bitmap's own size are offered. If reading currentBitmap throws, the stored full size is
     * used.
     */
    public final void showSaveDialog() {
        ArrayList<SizeOption> arrayList;
        try {
            int bitmapWidth = currentBitmap.getWidth();
            int bitmapHeight = currentBitmap.getHeight();
            if (imageWidth != 0 && imageHeight != 0) {
                // Example: a 4000 by 3000 source (1.333) with a 1080 by 810 bitmap (1.333) differs
                // by 0, so the full-size options are used. After a square crop to 810 by 810 the
                // difference is 0.333, so default options are used.
                if ((imageWidth >= imageHeight && bitmapWidth >= bitmapHeight &&
                        Math.abs((imageWidth * 1.0f / imageHeight * 1.0f) - (bitmapWidth * 1.0f / bitmapHeight * 1.0f)) < 0.1) ||
                        (imageHeight >= imageWidth && bitmapHeight >= bitmapWidth &&
                                Math.abs((imageHeight * 1.0f / imageWidth * 1.0f) - (bitmapHeight * 1.0f / bitmapWidth * 1.0f)) < 0.1)) {
                    arrayList = AppUtils.getSizeOptions(this, getResources(), filePath, bitmapWidth, bitmapHeight);
                } else {
                    arrayList = AppUtils.getDefaultSizeOptions(getResources(), currentBitmap.getWidth(), currentBitmap.getHeight());
                }
            } else {
                arrayList = AppUtils.getDefaultSizeOptions(getResources(), currentBitmap.getWidth(), currentBitmap.getHeight());
            }
        } catch (Exception e) {
            arrayList = AppUtils.getSizeOptions(this, getResources(), filePath, imageWidth, imageHeight);
        }
        new SaveDialog(EditImageActivity.this, "Original", ".png", outputPath, arrayList, new SaveCallback() {
            @Override
            public void onError() {
                try {
                    ToastUtil.makeText(EditImageActivity.this, StringIds.error, 0).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSave(SaveOption saveOption, boolean never) {
                // When the callback's never flag is false, the dialog is switched off for later
                // saves, and the chosen quality name and format are stored for saveWithPreferences
                // to reuse.
                if (!never) {
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this.getApplicationContext()).edit()
                            .putBoolean("edit_save_dialog_need_show", false).apply();
                    String quality = AppUtils.getQualityName(saveOption);
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this.getApplicationContext()).edit()
                            .putString("edit_save_quality_without_show_save_dialog", quality).apply();
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this.getApplicationContext()).edit()
                            .putString("edit_save_format_without_show_save_dialog", saveOption.format).apply();
                }
                // Must be set before applyCurrentMode, because that leads to refreshPreview, and
                // SaveImageTask reads this field on its background thread.
                EditImageActivity.this.saveOption = saveOption;
                applyCurrentMode(EditImageActivity.this);
            }
        }).save();
    }

    /**
     * Handles the save button. For one package check, certain sticker names require an unlock
     * unless a purchase or watched-ad flag is set. When an unlock is needed, a snapshot is taken
     * and the unlock dialog shown. Otherwise a new output path is set and the save runs from
     * stored preferences or through the dialog.
     */
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (AppUtils.isPhotoEditor(getPackageName())) {
                if (stickerPanel.getBank().size() > 0) {
                    needsPrimeUnlock = false;
                    LinkedHashMap<Integer, StickerItem> bank = stickerPanel.getBank();
                    // Stops at the first sticker whose name contains any listed word. For example,
                    // a sticker named "travel_03" matches "travel".
                    for (Integer id : bank.keySet()) {
                        if (bank.get(id).name.contains("bubble") || bank.get(id).name.contains("animal") || bank.get(id).name.contains("halloween") ||
                                bank.get(id).name.contains("travel") || bank.get(id).name.contains("tag") || bank.get(id).name.contains("color") ||
                                bank.get(id).name.contains("arrow") || bank.get(id).name.contains("weather")) {
                            needsPrimeUnlock = true;
                            break;
                        }
                    }
                } else {
                    needsPrimeUnlock = false;
                }

                if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_sub_success", false) ||
                        PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_pay_success", false) ||
                        PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("watch_ad_success", false)) {
                    needsPrimeUnlock = false;
                    // Clearing watch_ad_success means one watched ad covers one save attempt.
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).edit().putBoolean("watch_ad_success", false).apply();
                }
            } else {
                needsPrimeUnlock = false;
            }

            if (needsPrimeUnlock) {
                if (stickerPanel.getBank().size() > 0) {
                    LinkedHashMap<Integer, StickerItem> bank = stickerPanel.getBank();
                    for (Integer id : bank.keySet()) {
                        // Stickers are deselected and redrawn first, so selection frames do not
                        // appear in the snapshot.
                        bank.get(id).selected = false;
                    }
                    stickerPanel.invalidate();
                }

                Bitmap bitmap = null;
                if (workSpace != null) {
                    try {
                        // The view's caching flags are saved here and restored after capture, so
                        // the snapshot does not change how workSpace caches later.
                        boolean originalDrawingCacheEnabled = workSpace.isDrawingCacheEnabled();
                        boolean originalWillNotCacheDrawing = workSpace.willNotCacheDrawing();

                        workSpace.setDrawingCacheEnabled(true);
                        workSpace.setWillNotCacheDrawing(false);

                        Bitmap originalCache = workSpace.getDrawingCache();
                        if (originalCache != null && !originalCache.isRecycled()) {
                            // The cache belongs to the view and can be rebuilt or cleared, so a
                            // separate copy is taken.
                            bitmap = Bitmap.createBitmap(originalCache);
                        } else {
                            // If there is no cache, the view is measured unconstrained, laid out
                            // at the origin and cached again. As a last resort it is drawn into an
                            // RGB_565 bitmap, which has no alpha channel.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            workSpace.measure(widthSpec, heightSpec);
                            workSpace.layout(0, 0, workSpace.getMeasuredWidth(), workSpace.getMeasuredHeight());
                            workSpace.buildDrawingCache();
                            Bitmap cache = workSpace.getDrawingCache();
                            if (cache != null && !cache.isRecycled()) {
                                bitmap = Bitmap.createBitmap(cache);
                            } else {
                                bitmap = Bitmap.createBitmap(workSpace.getMeasuredWidth(), workSpace.getMeasuredHeight(), Bitmap.Config.RGB_565);
                                workSpace.draw(new Canvas(bitmap));
                            }
                        }

                        workSpace.setWillNotCacheDrawing(originalWillNotCacheDrawing);
                        workSpace.setDrawingCacheEnabled(originalDrawingCacheEnabled);
                    } catch (Exception e) {}
                }

                // bitmap is null when workSpace is null or the capture threw. The unlock dialog is
                // shown either way.
                AppUtils.showPrimeDialog(EditImageActivity.this, bitmap);
            } else {
                // Each save gets a new timestamped path before the image is written.
                setOutputPath();
                if (AppUtils.isPosterMaker(getPackageName()) || PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_from_template", false)) {
                    try {
                        saveWithPreferences(EditImageActivity.this);
                    } catch (Exception | OutOfMemoryError e) {
                    }
                } else {
                    // The preference defaults to true, so the dialog appears until a save made
                    // through it switches it off.
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this.getApplicationContext()).getBoolean("edit_save_dialog_need_show", true)) {
                        try {
                            saveWithPreferences(EditImageActivity.this);
                        } catch (Exception | OutOfMemoryError e) {
                        }
                    } else {
                        try {
                            showSaveDialog();
                        } catch (Exception | OutOfMemoryError e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves without asking by replaying the stored choice. It reads the saved quality (default
     * "Original") and format (default ".jpg"), builds the same size list as showSaveDialog, and
     * either clicks the dialog's confirm button in code or calls save(). The size-list rules must
     * stay in step with showSaveDialog so both paths offer the same sizes.
     */
    public static void saveWithPreferences(EditImageActivity editImageActivity) {
        String quality = PreferenceManager.getDefaultSharedPreferences(editImageActivity.getApplicationContext()).getString("edit_save_quality_without_show_save_dialog", "Original");
        String format = PreferenceManager.getDefaultSharedPreferences(editImageActivity.getApplicationContext()).getString("edit_save_format_without_show_save_dialog", ".jpg");
        if (quality != null && format != null) {
            ArrayList<SizeOption> arrayList;
            try {
                int bitmapWidth = editImageActivity.currentBitmap.getWidth();
                int bitmapHeight = editImageActivity.currentBitmap.getHeight();
                int imageWidth = editImageActivity.imageWidth;
                int imageHeight = editImageActivity.imageHeight;
                if (imageWidth != 0 && imageHeight != 0) {
                    if ((imageWidth >= imageHeight && bitmapWidth >= bitmapHeight &&
                            Math.abs((imageWidth * 1.0f / imageHeight * 1.0f) - (bitmapWidth * 1.0f / bitmapHeight * 1.0f)) < 0.1) ||
                            (imageHeight >= imageWidth && bitmapHeight >= bitmapWidth &&
                                    Math.abs((imageHeight * 1.0f / imageWidth * 1.0f) - (bitmapHeight * 1.0f / bitmapWidth * 1.0f)) < 0.1)) {
                        arrayList = AppUtils.getSizeOptions(editImageActivity, editImageActivity.getResources(), editImageActivity.filePath, bitmapWidth, bitmapHeight);
                    } else {
                        arrayList = AppUtils.getDefaultSizeOptions(editImageActivity.getResources(), editImageActivity.currentBitmap.getWidth(), editImageActivity.currentBitmap.getHeight());
                    }
                } else {
                    arrayList = AppUtils.getDefaultSizeOptions(editImageActivity.getResources(), editImageActivity.currentBitmap.getWidth(), editImageActivity.currentBitmap.getHeight());
                }
            } catch (Exception e) {
                arrayList = AppUtils.getSizeOptions(editImageActivity, editImageActivity.getResources(), editImageActivity.filePath, editImageActivity.imageWidth, editImageActivity.imageHeight);
            }
            // SaveFinishCallback receives the result instead of the inline callback that
            // showSaveDialog uses.
            SaveDialog saveDialog = new SaveDialog(editImageActivity, quality, format, editImageActivity.outputPath, arrayList, new SaveFinishCallback(editImageActivity));
            Button confirmButton = saveDialog.confirmButton;
            if (confirmButton != null) {
                confirmButton.performClick();
            } else {
                saveDialog.save();
            }
        } else {
            editImageActivity.showSaveDialog();
        }
    }

    /**
     * Handles the commit button. Each mode folds its pending change into currentBitmap, either
     * directly or through that fragment's task, then shows the top bar again and clears
     * ImageUtils.initialized so a later back asks before leaving. isExit is true only when the
     * filter chosen still needs an unlock. In that case the top bar and compare controls stay
     * hidden.
     */
    public final class CommitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean isExit;
            switch (editMode) {
                case 1: {
                    stickerFragment.resetStickerState();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // For one package check, a purchase or watched-ad flag clears isPrimeFilter and
                // uses up the watched-ad flag. For every other package no unlock is needed. Then
                // an unlock dialog appears, or the filter is applied.
                case 2: {
                    FilterListFragment filterListFragment = EditImageActivity.this.filterListFragment;
                    try {
                        if (AppUtils.isPhotoEditor(filterListFragment.getActivity().getPackageName())) {
                            if (PreferenceManager.getDefaultSharedPreferences(filterListFragment.getActivity()).getBoolean("is_sub_success", false) ||
                                    PreferenceManager.getDefaultSharedPreferences(filterListFragment.getActivity()).getBoolean("is_pay_success", false) ||
                                    PreferenceManager.getDefaultSharedPreferences(filterListFragment.getActivity()).getBoolean("watch_ad_success", false)) {
                                filterListFragment.isPrimeFilter = false;
                                PreferenceManager.getDefaultSharedPreferences(filterListFragment.getActivity()).edit()
                                        .putBoolean("watch_ad_success", false).apply();
                            }
                        } else {
                            filterListFragment.isPrimeFilter = false;
                        }
                        if (filterListFragment.isPrimeFilter) {
                            AppUtils.showPrimeDialog(filterListFragment.getActivity(), filterListFragment.filterBitmap);
                        } else if (filterListFragment.filterBitmap == filterListFragment.editActivity.currentBitmap) {
                            filterListFragment.applyFilter();
                        } else {
                            (filterListFragment.filterTask = filterListFragment.new ApplyFilterTask()).execute(filterListFragment.filterBitmap);
                        }
                        isExit = filterListFragment.isPrimeFilter;
                    } catch (Exception e) {
                        // If the checks throw, the filter is applied without any unlock test and
                        // the top bar is restored.
                        if (filterListFragment.filterBitmap == filterListFragment.editActivity.currentBitmap) {
                            filterListFragment.applyFilter();
                        } else {
                            (filterListFragment.filterTask = filterListFragment.new ApplyFilterTask()).execute(filterListFragment.filterBitmap);
                        }
                        isExit = false;
                    }

                    if (!isExit) {
                        saveBtn.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                        ImageUtils.initialized = false;
                        if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                                !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                            if (primeLayout != null) {
                                primeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (AppUtils.isCoolMiCamera(getPackageName())) {
                            if (coinLayout != null) {
                                coinLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                break;

                // CropImageTask crops currentBitmap in the background. The top bar is restored at
                // once, without waiting for the task to finish.
                case 3: {
                    CropFragment cropFragment = EditImageActivity.this.cropFragment;
                    (cropFragment.cropTask = cropFragment.new CropImageTask()).execute(cropFragment.editActivity.currentBitmap);
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // Draws the rotate view into an ARGB_4444 bitmap of the view's size, clips it to
                // imageRect, adds quarter turns, and shows the result. rotateCount values 1 to 3
                // add +90, +180 or +270 degrees, and reverseCount adds the negatives. For example,
                // 1 and 1 turn +90 and then -90, giving the clipped image back unturned. Any
                // failure shows sourceBitmap instead.
                case 4: {
                    RotateFragment rotateFragment = EditImageActivity.this.rotateFragment;
                    try {
                        if (rotateFragment.rotateImageView != null) {
                            rotateFragment.rotateImageView.setIsToSaveBitmap(true);
                            rotateFragment.degreeSeekbar.setProgress(45);
                            Bitmap bitmap = Bitmap.createBitmap(rotateFragment.rotateImageView.getWidth(),
                                    rotateFragment.rotateImageView.getHeight(), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(bitmap);
                            // The view is laid out at its layout-param size before drawing, so the
                            // canvas receives the same layout that imageRect describes.
                            rotateFragment.rotateImageView.layout(0, 0, rotateFragment.rotateImageView.getLayoutParams().width,
                                    rotateFragment.rotateImageView.getLayoutParams().height);
                            rotateFragment.rotateImageView.draw(canvas);
                            Bitmap clipped = BitmapUtils.clipBitmap(bitmap, Math.round(rotateFragment.imageRect.left),
                                    Math.round(rotateFragment.imageRect.top), Math.round(rotateFragment.imageRect.width()),
                                    Math.round(rotateFragment.imageRect.height()));
                            if (rotateFragment.rotateCount == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            } else if (rotateFragment.rotateCount == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            } else if (rotateFragment.rotateCount == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(270.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            }
                            if (rotateFragment.reverseCount == 1) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-90.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            } else if (rotateFragment.reverseCount == 2) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-180.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            } else if (rotateFragment.reverseCount == 3) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(-270.0F);
                                clipped = Bitmap.createBitmap(clipped, 0, 0, clipped.getWidth(), clipped.getHeight(), matrix, true);
                            }
                            rotateFragment.editActivity.setCurrentBitmap(clipped);
                            rotateFragment.isApplied = true;
                            rotateFragment.exitMode();
                            rotateFragment.rotateImageView.setIsToSaveBitmap(false);
                        }
                    } catch (Exception e) {
                        rotateFragment.editActivity.setCurrentBitmap(rotateFragment.sourceBitmap);
                        rotateFragment.isApplied = true;
                        rotateFragment.exitMode();
                        rotateFragment.rotateImageView.setIsToSaveBitmap(false);
                    }
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    // Example: a stored ratio of 4 by 3 becomes 3 by 4 when
                    // OrientationState.isSwappable returns true. A zero in either side leaves it
                    // unchanged.
                    if (RatioSize.width != 0 && RatioSize.height != 0 && OrientationState.isSwappable()) {
                        int temp = RatioSize.width;
                        RatioSize.width = RatioSize.height;
                        RatioSize.height = temp;
                    }
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // Marks each text piece's selected field, deselects all, leaves edit mode, and
                // returns to the menu page in mode 0. The text stays as child views of the panel,
                // and applyCurrentMode draws it into the image when saving.
                case 5: {
                    FrameLayout textStickerPanel = EditImageActivity.this.textStickerPanel;
                    int childCount = textStickerPanel.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ((TextPiece) textStickerPanel.getChildAt(i)).selected = true;
                    }
                    AddTextFragment addTextFragment = EditImageActivity.this.addTextFragment;
                    TextStickerView textStickerView = addTextFragment.textStickerView;
                    textStickerView.deselectAll();
                    textStickerView.currentTextPiece = null;
                    if (textStickerView.isEditing) {
                        textStickerView.exitEditing();
                    }
                    addTextFragment.editActivity.mainImage.setScaleEnabled(false);
                    BaseCommonActivity editActivity = addTextFragment.editActivity;
                    editActivity.editMode = 0;
                    editActivity.bottomGallery.setCurrentItem(0);
                    addTextFragment.editActivity.bottomBtnLayout.setVisibility(View.GONE);
                    addTextFragment.editActivity.currentEditName.setText("");
                    addTextFragment.editActivity.compareBtn.setVisibility(View.GONE);
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                case 6: {
                    // applyDoodle makes the doodle change; the rest of this branch restores the
                    // top bar.
                    doodleFragment.applyDoodle();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // Tag children are cast to Tag and marked. After exitMode the tags stay on the
                // panel until applyCurrentMode merges them with StickerMergeTask.
                case 7: {
                    FrameLayout tagStickerPanel = EditImageActivity.this.tagStickerPanel;
                    int childCount = tagStickerPanel.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ((Tag) tagStickerPanel.getChildAt(i)).selected = true;
                    }
                    EditImageActivity.this.addTagFragment.exitMode();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // Cancels an unfinished SaveFrameTask and starts a new one on the frame canvas
                // bitmap. The task's alpha field receives mainImage's current matrix before
                // execute. The frame view's alpha is then set to 0.
                case 8: {
                    FrameFragment frameFragment = EditImageActivity.this.frameFragment;
                    if (frameFragment.saveTask != null) {
                        frameFragment.saveTask.cancel(true);
                    }
                    frameFragment.saveTask = frameFragment.new SaveFrameTask();
                    frameFragment.saveTask.alpha = frameFragment.editActivity.mainImage.getImageViewMatrix();
                    frameFragment.saveTask.execute(frameFragment.frameView.getFrameCanvasBitmap());
                    frameFragment.frameView.alpha = 0;
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                case 9:
                    // SaveColorMatrixTask processes currentBitmap in the background while the top
                    // bar is restored at once.
                    colorMatrixFragment.new SaveColorMatrixTask().execute(colorMatrixFragment.editActivity.currentBitmap);
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                    break;

                case 10: {
                    Bitmap tiltShiftSource = tiltShiftFragment.editActivity.currentBitmap;
                    // SaveTiltShiftTask processes the current bitmap in the background, as the
                    // color-matrix branch does.
                    tiltShiftFragment.new SaveTiltShiftTask().execute(tiltShiftSource);
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // With the vignette paint alpha already 0, the view's origin bitmap becomes the
                // image. If it is null, the current image is set again and the error toast is
                // shown. With a non-zero alpha, the alpha is set to 0 first, and VignetteRunnable
                // is posted to the main thread after 50 ms.
                case 11: {
                    VignetteFragment vignetteFragment = EditImageActivity.this.vignetteFragment;
                    if (vignetteFragment.vignetteView.getPaintAlpha() == 0.0F) {
                        Bitmap originBitmap = vignetteFragment.vignetteView.getOriginBitmap();
                        if (originBitmap == null) {
                            EditImageActivity editActivity = vignetteFragment.editActivity;
                            // Setting the current bitmap again still copies it and rewrites
                            // edit.jpg, while leaving the picture itself unchanged.
                            editActivity.setCurrentBitmap(editActivity.currentBitmap);
                            vignetteFragment.exitMode();
                            if (vignetteFragment.getActivity() != null) {
                                try {
                                    ToastUtil.makeText(vignetteFragment.getActivity(), StringIds.error, 0).show();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            vignetteFragment.editActivity.setCurrentBitmap(originBitmap);
                            vignetteFragment.exitMode();
                        }
                    } else {
                        vignetteFragment.vignetteView.setPaintAlpha(0.0F);
                        new Handler().postDelayed(new VignetteRunnable(vignetteFragment), 50L);
                    }
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                case 12: {
                    // The background view's compound bitmap replaces the image, and isApplied is
                    // set before exitMode runs.
                    Bitmap compoundBitmap = backgroundFragment.backgroundView.getCompoundBitmap();
                    backgroundFragment.editActivity.setCurrentBitmap(compoundBitmap);
                    backgroundFragment.isApplied = true;
                    backgroundFragment.exitMode();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                case 13: {
                    // Same as the background branch, using the border view's compound bitmap.
                    Bitmap compoundBitmap = borderFragment.borderView.getCompoundBitmap();
                    borderFragment.editActivity.setCurrentBitmap(compoundBitmap);
                    borderFragment.isApplied = true;
                    borderFragment.exitMode();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                // Mirror type 1 renders the four-quadrant square layout, and any other type
                // renders the two-view layout. Each view sets isSaving, then is invalidated after
                // a +1,+1 move and again after a -1,-1 move, so its matrix ends where it began.
                // The layout is then drawn into an ARGB_8888 bitmap that becomes the image. A
                // failure sets isApplied to false and exits.
                case 14: {
                    MirrorFragment mirrorFragment = EditImageActivity.this.mirrorFragment;
                    try {
                        if (mirrorFragment.mirrorType == 1) {
                            MirrorTopLeftView topLeftView = mirrorFragment.topLeftView;
                            topLeftView.isSaving = true;
                            // Worked example: a translation of +1,+1 followed by -1,-1 adds up to
                            // 0,0, so the saved mirror keeps the user's position.
                            topLeftView.matrix.postTranslate(1.0F, 1.0F);
                            topLeftView.invalidate();
                            topLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            topLeftView.invalidate();
                            MirrorTopRightView topRightView = mirrorFragment.topRightView;
                            topRightView.isSaving = true;
                            topRightView.matrix.postTranslate(1.0F, 1.0F);
                            topRightView.invalidate();
                            topRightView.matrix.postTranslate(-1.0F, -1.0F);
                            topRightView.invalidate();
                            MirrorBottomLeftView bottomLeftView = mirrorFragment.bottomLeftView;
                            bottomLeftView.isSaving = true;
                            bottomLeftView.matrix.postTranslate(1.0F, 1.0F);
                            bottomLeftView.invalidate();
                            bottomLeftView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomLeftView.invalidate();
                            MirrorBottomRightView bottomRightView = mirrorFragment.bottomRightView;
                            bottomRightView.isSaving = true;
                            bottomRightView.matrix.postTranslate(1.0F, 1.0F);
                            bottomRightView.invalidate();
                            bottomRightView.matrix.postTranslate(-1.0F, -1.0F);
                            bottomRightView.invalidate();
                            Bitmap bitmap = Bitmap.createBitmap(mirrorFragment.squareLayout.getWidth(),
                                    mirrorFragment.squareLayout.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            mirrorFragment.squareLayout.draw(canvas);
                            mirrorFragment.editActivity.setCurrentBitmap(bitmap);
                            mirrorFragment.isApplied = true;
                            mirrorFragment.exitMode();
                        } else {
                            MirrorLeftView leftView = mirrorFragment.leftView;
                            leftView.isSaving = true;
                            leftView.matrix.postTranslate(1.0F, 1.0F);
                            leftView.invalidate();
                            leftView.matrix.postTranslate(-1.0F, -1.0F);
                            leftView.invalidate();
                            MirrorRightView rightView = mirrorFragment.rightView;
                            rightView.isSaving = true;
                            rightView.matrix.postTranslate(1.0F, 1.0F);
                            rightView.invalidate();
                            rightView.matrix.postTranslate(-1.0F, -1.0F);
                            rightView.invalidate();
                            Bitmap bitmap = Bitmap.createBitmap(mirrorFragment.mirrorLayout.getWidth(),
                                    mirrorFragment.mirrorLayout.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            mirrorFragment.mirrorLayout.draw(canvas);
                            mirrorFragment.editActivity.setCurrentBitmap(bitmap);
                            mirrorFragment.isApplied = true;
                            mirrorFragment.exitMode();
                        }
                    } catch (Exception e) {
                        mirrorFragment.isApplied = false;
                        mirrorFragment.exitMode();
                    }
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                }
                break;

                case 15:
                    // applyFlare makes the flare change; the lines after it restore the top bar as
                    // in the other branches.
                    flareFragment.applyFlare();
                    saveBtn.setVisibility(View.VISIBLE);
                    resetBtn.setVisibility(View.VISIBLE);
                    ImageUtils.initialized = false;
                    if (!PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
                        if (primeLayout != null) {
                            primeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (AppUtils.isCoolMiCamera(getPackageName())) {
                        if (coinLayout != null) {
                            coinLayout.setVisibility(View.GONE);
                        }
                    }
                    isExit = false;
                    break;

                default:
                    // Mode 0 or an unknown mode only clears the initialized flag.
                    ImageUtils.initialized = false;
                    isExit = false;
                    break;
            }
            // Once something is committed, the compare view appears at once, and the
            // original-compare button appears 200 ms later on the decor view's queue.
            if (!isExit) {
                if (compareView != null) {
                    compareView.setVisibility(View.VISIBLE);
                }
                EditImageActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (original_compare_btn != null) {
                            original_compare_btn.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Each time the window regains focus, the decor view's children are scanned for one whose
     * resource entry name is navigationBarBackground. If one is found, the navigation bar is set
     * to opaque black (0xFF000000), with the system-bar background flag added from Lollipop on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            boolean hasNavigationBar = false;
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            if (rootView != null) {
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    rootView.getChildAt(i).getContext().getPackageName();
                    if (rootView.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(getResources().getResourceEntryName(rootView.getChildAt(i).getId()))) {
                        hasNavigationBar = true;
                        break;
                    }
                }
            }

            if (hasNavigationBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window w = getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setNavigationBarColor(0xFF000000);
                }
            }
        }
    }

    /**
     * Prepares the image for saving and then starts SaveImageTask through refreshPreview. In mode
     * 0 it flattens overlays: stickers and text are captured by drawing workSpace, and tags are
     * merged by StickerMergeTask, which then replaces the refreshPreview call. In a tool mode,
     * that fragment's exit runs first; in filter mode applyFilter runs instead.
     */
    public static void applyCurrentMode(EditImageActivity activity) {
        switch (activity.editMode) {
            case 0:
                if (activity.stickerPanel.getBank().size() > 0) {
                    LinkedHashMap<Integer, StickerItem> bank = activity.stickerPanel.getBank();
                    for (Integer id : bank.keySet()) {
                        bank.get(id).selected = false;
                    }
                    activity.stickerPanel.invalidate();
                }
                // Text pieces with empty text get an empty hint, so the hint text is not drawn
                // into the capture below.
                if (activity.textStickerPanel.getChildCount() != 0) {
                    TextStickerView textStickerView = activity.textStickerPanel;
                    textStickerView.deselectAll();
                    int size = textStickerView.getChildCount();
                    for (int i = 0; i < size; i++) {
                        TextPiece textPiece = (TextPiece) textStickerView.getChildAt(i);
                        if (textPiece != null && TextUtils.isEmpty(textPiece.getText())) {
                            textPiece.editText.setHint("");
                        }
                    }
                }
                if (activity.tagStickerPanel.getChildCount() != 0) {
                    TagStickerView tagStickerView = activity.tagStickerPanel;
                    tagStickerView.deselectAll();
                    // Tags leave edit mode before the merge task reads them.
                    tagStickerView.finishEditing();
                }
                if (activity.stickerPanel.getBank().size() > 0) {
                    try {
                        // Removes the work space background, then draws the whole view into a new
                        // bitmap and crops it to the image's on-screen rectangle. When both
                        // stickers and text exist, this happens twice, and the second capture
                        // replaces the first.
                        activity.workSpace.setBackgroundResource(0);
                        RectF rectF = activity.mainImage.getBitmapRect();
                        Bitmap bitmap = Bitmap.createBitmap(activity.workSpace.getWidth(),
                                activity.workSpace.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        activity.workSpace.draw(canvas);
                        // The rectangle's floats are cut to ints. For example, a rect from 0,
                        // 285.6 sized 1080 by 810.4 crops from 0, 285 with size 1080 by 810.
                        activity.currentBitmap = BitmapUtils.cropBitmap(bitmap, (int) rectF.left, (int) rectF.top,
                                (int) rectF.width(), (int) rectF.height(), true);
                    } catch (Exception e) {}
                }
                if (activity.textStickerPanel.getChildCount() != 0) {
                    try {
                        activity.workSpace.setBackgroundResource(0);
                        RectF rectF = activity.mainImage.getBitmapRect();
                        Bitmap bitmap = Bitmap.createBitmap(activity.workSpace.getWidth(),
                                activity.workSpace.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        activity.workSpace.draw(canvas);
                        activity.currentBitmap = BitmapUtils.cropBitmap(bitmap, (int) rectF.left, (int) rectF.top,
                                (int) rectF.width(), (int) rectF.height(), true);
                    } catch (Exception e) {}
                }
                if (activity.tagStickerPanel.getChildCount() != 0) {
                    StickerMergeTask stickerMergeTask = new StickerMergeTask(activity);
                    stickerMergeTask.matrix = activity.mainImage.getImageViewMatrix();
                    stickerMergeTask.execute(activity.currentBitmap);
                    // StickerMergeTask takes currentBitmap and the image matrix, and the early
                    // return skips refreshPreview here.
                    return;
                }
                break;
            case 1:
                activity.stickerFragment.resetStickerState();
                break;
            case 2:
                activity.filterListFragment.applyFilter();
                break;
            case 3:
                activity.cropFragment.exitMode();
                break;
            case 4:
                activity.rotateFragment.exitMode();
                break;
            case 5:
                activity.addTextFragment.exitMode();
                break;
            case 6:
                activity.doodleFragment.exitMode();
                break;
            case 7:
                activity.addTagFragment.exitMode();
                break;
            case 8:
                activity.frameFragment.exitMode();
                break;
            case 9:
                activity.colorMatrixFragment.exitMode();
                break;
            case 10:
                activity.tiltShiftFragment.exitMode();
                break;
            case 11:
                activity.vignetteFragment.exitMode();
                break;
            case 12:
                activity.backgroundFragment.exitMode();
                break;
            case 13:
                activity.borderFragment.exitMode();
                break;
            case 14:
                activity.mirrorFragment.exitMode();
                break;
            case 15:
                activity.flareFragment.exitMode();
                break;
            default:
                break;
        }
        // Runs for every mode except the tag-merge case above, so the save starts right after the
        // mode's own exit steps.
        activity.refreshPreview();
    }

    /**
     * Runs the back handling, then hides the tool bar, clears its title and shows the compare
     * view. BackToMenuRunnable runs 200 ms later. In mode 0 with nothing committed, onBackPressed
     * calls finishEdit before these lines run.
     */
    public static void cancelEditing(EditImageActivity activity) {
        activity.onBackPressed();
        activity.bottomBtnLayout.setVisibility(View.GONE);
        activity.currentEditName.setText("");
        if (activity.compareView != null) {
            activity.compareView.setVisibility(View.VISIBLE);
        }
        activity.getWindow().getDecorView().postDelayed(new BackToMenuRunnable(activity), 200);
    }
}
