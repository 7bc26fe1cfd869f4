/*
 * Adjust tool that keeps one bar value (0..200) per property and turns them into brightness,
 * contrast and saturation on the colour-matrix panel. A button picks which property the shared bar
 * edits. Each bar change stores the value and re-applies all three properties. The commit task
 * bakes the matrix into a new bitmap on a worker thread and makes it the current picture.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.camera.one.hw.camera.R;

/**
 * Adjust tool (mode 9): brightness, contrast or saturation (picked by its button) on the adjust bar (0..200,
 * 100 = unchanged) over the colour-matrix panel; the commit applies the matrix to currentBitmap.
 */
public class ColorMatrixFragment extends BaseEditFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The order matches the indices of progress: 0 brightness, 1 contrast, 2 saturation.
     */
    private static final int[] BUTTONS = {R.id.adjust_brightness, R.id.adjust_contrast, R.id.adjust_saturation};

    public ColorMatrixImageView colorMatrixView;
    private final int[] progress = {100, 100, 100};
    /**
     * Index into progress that the bar currently edits; it starts on saturation.
     */
    private int property = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_adjust, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 9;
        colorMatrixView = editActivity.colorMatrixPanel;
        // Every entry resets all three properties to neutral, so adjustments not committed earlier
        // are dropped.
        progress[0] = progress[1] = progress[2] = 100;
        apply();
        colorMatrixView.setImageBitmap(editActivity.currentBitmap);
        colorMatrixView.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
        editActivity.compareImage.setImageBitmap(editActivity.currentBitmap);
        editActivity.adjustSeekbar.setMax(200);
        editActivity.adjustSeekbar.setOnSeekBarChangeListener(this);
        editActivity.adjustSeekbarLayout.setVisibility(View.VISIBLE);
        // The listener is already set, so if setProgress fires onProgressChanged, the value is
        // written to the newly chosen property.
        select(2);
    }

    private void select(int index) {
        // Set before the bar moves: a programmatic setProgress may call onProgressChanged, which
        // writes into progress[property], and the old index would otherwise get the new property's
        // value.
        property = index;
        editActivity.adjustSeekbar.setProgress(progress[index]);
        editActivity.adjustProgressText.setText(String.valueOf(progress[index] - 100));
    }

    private void apply() {
        // Brightness becomes an offset of -100..100, while contrast and saturation become factors
        // of 0..2. For example, bar 150 gives brightness +50 or a factor of 1.5.
        colorMatrixView.brightness = progress[0] - 100;
        colorMatrixView.contrast = progress[1] / 100f;
        colorMatrixView.saturation = progress[2] / 100f;
        colorMatrixView.invalidate();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (view.getId() == BUTTONS[i]) {
                select(i);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        progress[property] = value;
        editActivity.adjustProgressText.setText(String.valueOf(value - 100));
        apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void exitMode() {
        if (editActivity != null && colorMatrixView != null) {
            colorMatrixView.setVisibility(View.GONE);
            editActivity.adjustSeekbarLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }

    /** Applies the panel's colour matrix to the bitmap it is given and makes that the picture. */
    public class SaveColorMatrixTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Runs off the main thread on the bitmap passed to execute.
            return colorMatrixView.apply(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Back on the main thread, the result becomes the picture and the tool closes.
            editActivity.setCurrentBitmap(bitmap);
            exitMode();
        }
    }
}
