/*
 * Crop tool. Ratio buttons set a shared width/height pair and the overlay's aspect. The crop task
 * maps the overlay's on-screen frame into picture pixels and cuts that region out. The task reads
 * both rectangles on the main thread before the background step, then the cropped bitmap replaces
 * the current one and the tool exits.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.camera.one.hw.camera.R;

import core.image.editor.edit.state.RatioSize;

/**
 * Crop tool (mode 3): the crop overlay (editActivity.cropPanel) over the fitted picture, with ratio choices; the
 * commit crops currentBitmap to the chosen frame.
 */
public class CropFragment extends BaseEditFragment implements View.OnClickListener {

    /**
     * Rows line up with BUTTONS by index; {0, 0} stands for a free frame.
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}};
    private static final int[] BUTTONS = {R.id.crop_free, R.id.crop_1_1, R.id.crop_3_4, R.id.crop_4_3, R.id.crop_9_16};

    public CropImageTask cropTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_crop, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 3;
        // The label broadcast leaves the bar as it is for crop; the commit button is on it.
        editActivity.bottomBtnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (view.getId() == BUTTONS[i]) {
                RatioSize.width = RATIOS[i][0];
                RatioSize.height = RATIOS[i][1];
                // A zero height (the free choice) sends ratio 0 instead of dividing by zero, and
                // 9:16 sends 0.5625. RatioSize is static, so the choice outlives this fragment.
                editActivity.cropPanel.setRatio(RatioSize.height == 0 ? 0 : (float) RatioSize.width / RatioSize.height);
            }
        }
    }

    @Override
    public void exitMode() {
        if (editActivity != null) {
            editActivity.cropPanel.setVisibility(View.GONE);
        }
        super.exitMode();
    }

    /** Crops the bitmap it is given to the overlay's frame, mapped from the screen to the picture. */
    public class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private RectF crop;
        private RectF shown;

        @Override
        protected void onPreExecute() {
            // Both rectangles are read on the main thread before the background step begins.
            crop = editActivity.cropPanel.getCropRect();
            shown = editActivity.mainImage.getBitmapRect();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap source = bitmaps[0];
            // One factor serves both axes and is taken from the widths. A 2000 px picture shown
            // 500 px wide gives 4, so a frame edge at 150 with the picture's left at 100 maps to
            // column 200.
            float scale = source.getWidth() / shown.width();
            // Clamped at 0 when the frame starts left of or above the picture.
            int left = Math.max(0, Math.round((crop.left - shown.left) * scale));
            int top = Math.max(0, Math.round((crop.top - shown.top) * scale));
            // Capped at the space left right of or below the start, so the region does not run
            // past the bitmap's far edge. Math.max(1, …) below keeps createBitmap from getting a
            // zero size.
            int width = Math.min(source.getWidth() - left, Math.round(crop.width() * scale));
            int height = Math.min(source.getHeight() - top, Math.round(crop.height() * scale));
            return Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            editActivity.setCurrentBitmap(bitmap);
            exitMode();
        }
    }
}
