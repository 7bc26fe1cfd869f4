/*
 * Runs the tilt-shift tool. onShow puts the current picture on the editor's tilt-shift panel,
 * shows it in place of the main image, and binds the blur bar to the panel's blurRadius.
 * SaveTiltShiftTask renders the blur off the UI thread through the panel's apply, then makes the
 * result the current picture and leaves the mode.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;

/**
 * Tilt-shift tool (mode 10): the sharp band is dragged on the tilt-shift panel, the blur set on its bar (1..10);
 * the commit blurs currentBitmap outside the band.
 */
public class TiltShiftFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener {

    public TiltShiftImageView tiltShiftView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controls live in the editor's own layout, so an empty View is enough for this
        // fragment.
        return new View(getContext());
    }

    @Override
    public void onShow() {
        editActivity.editMode = 10;
        tiltShiftView = editActivity.tiltShiftPanel;
        tiltShiftView.setImageBitmap(editActivity.currentBitmap);
        editActivity.tiltShiftPanelLayout.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        editActivity.tiltShiftBlurSeekbar.setMax(10);
        // The bar starts from the panel's current radius, so a value left from an earlier visit is
        // kept.
        editActivity.tiltShiftBlurSeekbar.setProgress(tiltShiftView.blurRadius);
        editActivity.tiltShiftBlurSeekbar.setOnSeekBarChangeListener(this);
        editActivity.tiltShiftBlurText.setText(String.valueOf(tiltShiftView.blurRadius));
        editActivity.tiltShiftBlurSeekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is lifted to 1, so the bar's 0..10 gives a radius of 1..10; for example,
        // progress 0 and progress 1 both give 1. There is no fromUser check, so a setProgress from
        // code also changes the radius while this listener is attached.
        tiltShiftView.blurRadius = Math.max(1, progress);
        tiltShiftView.invalidate();
        editActivity.tiltShiftBlurText.setText(String.valueOf(tiltShiftView.blurRadius));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void exitMode() {
        // tiltShiftView is set only in onShow, so leaving before it ran skips the hiding.
        if (editActivity != null && tiltShiftView != null) {
            editActivity.tiltShiftPanelLayout.setVisibility(View.GONE);
            editActivity.tiltShiftBlurSeekbarLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }

    /** Blurs the bitmap it is given outside the panel's band and makes that the picture. */
    public class SaveTiltShiftTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // This runs on a worker thread and reads tiltShiftView, so onShow must have run before
            // the task starts.
            return tiltShiftView.apply(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Back on the UI thread, the blurred bitmap becomes the current picture before
            // exitMode hides the panel.
            editActivity.setCurrentBitmap(bitmap);
            exitMode();
        }
    }
}
