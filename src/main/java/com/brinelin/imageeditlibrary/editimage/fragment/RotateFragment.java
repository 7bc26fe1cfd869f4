package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.camera.one.hw.camera.R;

import core.image.editor.edit.state.OrientationState;

/**
 * Rotate tool (mode 4): quarter turns right (rotateCount) and left (reverseCount) and a straighten bar
 * (degreeSeekbar 0..90, 45 = level) on the rotate panel; the editor's commit takes the panel's picture and turns it.
 * OrientationState.orientation follows the net turn (degrees), so the commit can swap a chosen crop ratio.
 */
public class RotateFragment extends BaseEditFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public RotateImageView rotateImageView;
    public SeekBar degreeSeekbar;
    /** The area of the picture in the panel (the panel's own rect). */
    public RectF imageRect;
    public int rotateCount;
    public int reverseCount;
    public Bitmap sourceBitmap;
    public boolean isApplied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_rotate, container, false);
        view.findViewById(R.id.rotate_left).setOnClickListener(this);
        view.findViewById(R.id.rotate_right).setOnClickListener(this);
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 4;
        rotateImageView = editActivity.rotatePanel;
        degreeSeekbar = editActivity.rotateSeekbar;
        imageRect = rotateImageView.imageRect;
        sourceBitmap = editActivity.currentBitmap;
        rotateCount = 0;
        reverseCount = 0;
        isApplied = false;
        OrientationState.orientation = 0;
        rotateImageView.setImageBitmap(sourceBitmap);
        rotateImageView.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        degreeSeekbar.setMax(90);
        degreeSeekbar.setProgress(45);
        degreeSeekbar.setOnSeekBarChangeListener(this);
        editActivity.rotateDegreeText.setText("0°");
        editActivity.rotateSeekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rotate_right) {
            rotateCount = (rotateCount + 1) % 4;
        } else {
            reverseCount = (reverseCount + 1) % 4;
        }
        rotateImageView.quarterTurns = (rotateCount - reverseCount + 4) % 4;
        OrientationState.orientation = rotateImageView.quarterTurns * 90;
        rotateImageView.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The commit sets the bar back to 45 before it takes the picture; only the user's moves turn it.
        if (fromUser) {
            rotateImageView.angle = progress - 45;
            rotateImageView.invalidate();
            editActivity.rotateDegreeText.setText((progress - 45) + "°");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void exitMode() {
        if (editActivity != null && rotateImageView != null) {
            rotateImageView.setVisibility(View.GONE);
            editActivity.rotateSeekbarLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
