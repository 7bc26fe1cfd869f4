/*
 * Runs the vignette tool. onShow loads the current picture into the editor's vignette panel and
 * into the compare image, and shows the panel and the compare button in place of the main image.
 * It binds the vignette bar to the panel's strength: the bar's 0..100 steps map to a strength of
 * 0..1, and the panel redraws on each change.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

/**
 * Vignette tool (mode 11): darkened corners around a centre dragged on the vignette panel, strength on the
 * vignette bar (0..100); the commit takes the panel's picture (VignetteRunnable).
 */
public class VignetteFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener {

    public VignetteImageView vignetteView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controls are part of the editor's layout, so the fragment needs only an empty View.
        return new View(getContext());
    }

    @Override
    public void onShow() {
        editActivity.editMode = 11;
        vignetteView = editActivity.vignettePanel;
        vignetteView.setImageBitmap(editActivity.currentBitmap);
        vignetteView.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
        // The compare image holds the unedited picture, so the compare button can show it against
        // the panel.
        editActivity.compareImage.setImageBitmap(editActivity.currentBitmap);
        editActivity.vignetteSeekbar.setMax(100);
        // strength is a 0..1 fraction; for example, 0.35 puts the bar at 35, and rounding keeps a
        // value within 0.005 after a trip through the bar.
        editActivity.vignetteSeekbar.setProgress(Math.round(vignetteView.strength * 100));
        editActivity.vignetteSeekbar.setOnSeekBarChangeListener(this);
        editActivity.vignetteSeekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division matters here: progress 35 gives 0.35, where integer division would give
        // 0.
        vignetteView.strength = progress / 100f;
        vignetteView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void exitMode() {
        // vignetteView is set only in onShow, so leaving before the tool was shown skips the
        // hiding.
        if (editActivity != null && vignetteView != null) {
            vignetteView.setVisibility(View.GONE);
            editActivity.vignetteSeekbarLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
