/*
 * Loads the picture named by the file_path extra and shows it as the single sticker of a
 * StickerView. updateBorder redraws that sticker with a border, a background and rounded corners.
 * The border button adds a ClipboardBorderFragment to border_container and hands it this activity.
 * When the eyedropper is confirmed, the picked colour goes back into updateBorder along with the
 * saved slider values. A local broadcast starts the system image picker, and onActivityResult
 * stores the path of the chosen file in the default preferences.
 */
package com.bramerel.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ImageUtils;
import com.bramerel.common.BorderBitmapDrawable;
import com.bramerel.common.R;

import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import image.beauty.com.imagebeauty.view.sticker.StickerView;

/**
 * The clipboard screen, opened with the picture's path (extra file_path): the picture as a sticker, the border panel
 * (ClipboardBorderFragment) that draws a border and background around it, and the eyedropper (ClipboardColorView)
 * whose picked colour becomes the border's background.
 */
public class ClipboardActivity extends AppCompatActivity {
    /**
     * This request code links the picker started by replacePhotoReceiver to onActivityResult; any
     * other result is ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 20;

    /** The panel's state while the eyedropper runs (the panel is closed meanwhile). */
    public static int borderProgress, cornerProgress, pickedBorderColor;
    /**
     * The confirm button applies a colour only while this is true. It clears the flag first, so a
     * second confirm does not apply the colour again.
     */
    public static boolean isBorderPicking;
    public static Bitmap borderBgBitmap;

    /**
     * This is the untouched picture. Every updateBorder call starts from it, so borders never
     * stack on earlier borders.
     */
    public Bitmap sourceBitmap;
    public StickerView stickerView;
    public View borderContainer, colorPickLayout, previewLayout;
    public ClipboardBorderFragment borderFragment;
    public ClipboardColorView colorView;
    public boolean isNewTypeFourBg;
    /**
     * The screen has only this sticker. updateBorder swaps its drawable, and the layout listener
     * refits its matrix.
     */
    private DrawableSticker sticker;

    /** The panel's "replace photo" row: pick a picture; its path waits in the preferences for the panel's onResume. */
    private final BroadcastReceiver replacePhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent pick = new Intent();
            pick.setAction(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("file_path");
        // A missing extra or a file that cannot be decoded leaves sourceBitmap null. The activity
        // then finishes before any view is set, because everything below needs the picture.
        sourceBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (sourceBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clipboard);
        stickerView = findViewById(R.id.sticker_view);
        borderContainer = findViewById(R.id.border_container);
        colorPickLayout = findViewById(R.id.color_pick_layout);
        previewLayout = findViewById(R.id.preview_layout);
        colorView = findViewById(R.id.color_view);
        sticker = new DrawableSticker(new BitmapDrawable(getResources(), sourceBitmap), "clipboard");
        stickerView.getStickers().add(sticker);
        // The sticker's matrix is not set here. The layout listener sets it once the view has a
        // real size.
        stickerView.handlingSticker = sticker;
        // Whenever the preview's size changes (the border panel opens or closes), the picture is fitted into its middle.
        stickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only a change in width or height refits the picture; a layout pass at the same
                // size keeps the user's placement. setScale replaces the whole matrix, so a refit
                // discards any earlier move or zoom.
                if (v.getWidth() > 0 && v.getHeight() > 0
                        && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                    // The picture is fitted into 80% of the view. Example: a 1000x1500 view and a
                    // 2000x1000 sticker give scale min(0.4, 1.2) = 0.4, so the picture is 800x400
                    // at offset (100, 550).
                    float scale = Math.min(v.getWidth() * 0.8f / sticker.getWidth(), v.getHeight() * 0.8f / sticker.getHeight());
                    sticker.matrix.setScale(scale, scale);
                    sticker.matrix.postTranslate((v.getWidth() - sticker.getWidth() * scale) / 2f,
                            (v.getHeight() - sticker.getHeight() * scale) / 2f);
                    stickerView.invalidate();
                    if (colorView.getVisibility() == View.VISIBLE) {
                        // The panel closed for the eyedropper: it picks from the refitted preview.
                        colorView.setAbsorbBitmap(ImageUtils.view2Bitmap(previewLayout));
                    }
                }
            }
        });
        findViewById(R.id.btn_border).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the panel is still attached does nothing, so at most one
                // panel exists.
                if (borderFragment != null && borderFragment.isAdded()) {
                    return;
                }
                borderFragment = new ClipboardBorderFragment();
                // The panel receives this activity before the transaction is committed.
                // commitAllowingStateLoss also goes through after the state has been saved, at the
                // risk that the change is not restored.
                borderFragment.activity = ClipboardActivity.this;
                borderContainer.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.border_container, borderFragment)
                        .commitAllowingStateLoss();
            }
        });
        findViewById(R.id.color_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickLayout.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                // This flag is cleared on every confirm, whether or not a border pick was pending.
                PreferenceManager.getDefaultSharedPreferences(ClipboardActivity.this).edit()
                        .putBoolean("clipboard_border_pick_color", false).apply();
                if (isBorderPicking) {
                    isBorderPicking = false;
                    pickedBorderColor = colorView.getColor();
                    // isDefault is true, so the background is filled with the picked colour and
                    // borderBgBitmap is not drawn.
                    updateBorder(borderProgress, cornerProgress, true, pickedBorderColor, borderBgBitmap);
                }
            }
        });
        // The receiver is registered only after the picture has loaded; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(replacePhotoReceiver,
                new IntentFilter("clipboard_replace_bg_photo"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(replacePhotoReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A file: URI already carries its path. If the MediaStore DATA query returns a row,
            // that value replaces it. A failing query is ignored, and a null path stores nothing.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception ignore) {
            }
            if (path != null) {
                // Only a path that was found is written, so the previous value stays when the
                // lookup fails.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("clipboard_replace_bg_photo_path", path).apply();
            }
        }
    }

    /**
     * Draws the picture again with a border of border/400 of its shorter side all round, filled with color (isDefault)
     * or the bitmap scaled to cover it, the whole rounded by corner percent of half its shorter side; the sticker
     * shows it around the same centre.
     */
    public void updateBorder(int border, int corner, boolean isDefault, int color, Bitmap bitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // The multiplication comes before the division, so small border values are not lost to
        // truncation. Example: a 1200x800 picture with border 100 gives 800*100/400 = 200, so the
        // bitmap is 1600x1200.
        int size = Math.min(width, height) * border / 400;
        int outWidth = width + 2 * size;
        int outHeight = height + 2 * size;
        Bitmap bordered = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bordered);
        // corner 0 gives square corners, and corner 100 gives a radius of half the shorter side.
        // For 1600x1200 with corner 50 the radius is 600*0.5 = 300.
        float radius = Math.min(outWidth, outHeight) / 2f * corner / 100f;
        Path clip = new Path();
        clip.addRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, Path.Direction.CW);
        // The clip is set before anything is drawn, so everything outside the rounded rectangle
        // stays transparent, including the corners of the picture.
        canvas.clipPath(clip);
        // A null bitmap falls back to the colour even when isDefault is false.
        if (isDefault || bitmap == null) {
            canvas.drawColor(color);
        } else {
            // The larger of the two ratios lets the bitmap cover the whole area. Example: a
            // 1000x1000 bitmap on 1600x1200 is scaled by max(1.6, 1.2) = 1.6 to 1600x1600 and
            // shifted by (0, -200), which crops 200 from the top and the bottom.
            float scale = Math.max(outWidth / (float) bitmap.getWidth(), outHeight / (float) bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((outWidth - bitmap.getWidth() * scale) / 2f, (outHeight - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // Drawing the picture at (size, size) leaves a border of the same width on all four sides.
        canvas.drawBitmap(sourceBitmap, size, size, null);
        Drawable drawable = new BorderBitmapDrawable(getResources(), bordered);
        // The shift is half the difference between the sticker's current size and the new
        // drawable, measured before the new drawable is assigned. Example: 1200x800 to 1600x1200
        // gives (-200, -200), so the new drawable grows by the same amount on every side.
        sticker.matrix.preTranslate((sticker.getWidth() - drawable.getIntrinsicWidth()) / 2f,
                (sticker.getHeight() - drawable.getIntrinsicHeight()) / 2f);
        sticker.drawable = drawable;
        stickerView.invalidate();
    }
}
