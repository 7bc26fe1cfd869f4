/*
 * Sets a colour and opacity on a FrameView laid over the main image. onShow binds the activity's
 * frame panel and frame seek bar and resets them to the first colour at full opacity; colour picks
 * and bar moves then repaint the panel. SaveFrameTask maps a screen-space frame layer back into
 * picture coordinates, draws it onto a copy of currentBitmap off the main thread, then installs
 * the copy and leaves the tool.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.camera.one.hw.camera.R;

/**
 * Frame tool (mode 8): a frame of the chosen colour over the picture's edges, its opacity on the frame bar; the
 * commit draws the frame layer into currentBitmap.
 */
public class FrameFragment extends BaseEditFragment implements DoodleColorListAdapter.ColorListener, SeekBar.OnSeekBarChangeListener {

    public FrameView frameView;
    public SaveFrameTask saveTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_color_list, container, false);
        RecyclerView list = view.findViewById(R.id.color_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new DoodleColorListAdapter(DoodleColorListAdapter.COLORS, new int[0][], this));
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 8;
        frameView = editActivity.framePanel;
        // The frame view is given the main image it frames.
        frameView.imageView = editActivity.mainImage;
        frameView.frameColor = DoodleColorListAdapter.COLORS[0];
        frameView.alpha = 255;
        frameView.setVisibility(View.VISIBLE);
        frameView.invalidate();
        // The bar works in raw alpha 0-255, which onProgressChanged stores unchanged in the view.
        editActivity.frameSeekbar.setMax(255);
        editActivity.frameSeekbar.setProgress(255);
        editActivity.frameSeekbar.setOnSeekBarChangeListener(this);
        editActivity.frameAlphaText.setText("100");
        editActivity.frameSeekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorSelected(int index) {
        frameView.frameColor = DoodleColorListAdapter.COLORS[index];
        frameView.invalidate();
    }

    @Override
    public void onColorPairSelected(int firstIndex, int secondIndex) {
        onColorSelected(firstIndex);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        frameView.alpha = progress;
        frameView.invalidate();
        // The label shows whole percent: 255 gives 100, and 128 gives 12800 / 255 = 50 after
        // integer division.
        editActivity.frameAlphaText.setText(String.valueOf(progress * 100 / 255));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void exitMode() {
        // Both are checked because exitMode can run before onShow has bound the panel.
        if (editActivity != null && frameView != null) {
            frameView.setVisibility(View.GONE);
            editActivity.frameSeekbarLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }

    /** Draws the frame layer it is given (screen coordinates; alpha maps the picture to the screen) into currentBitmap. */
    public class SaveFrameTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * The matrix from picture to screen; it has to be set before execute, since doInBackground
         * inverts it.
         */
        public Matrix alpha;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Draws on a mutable copy, so currentBitmap itself is not changed until onPostExecute
            // installs the result.
            Bitmap result = editActivity.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Matrix toPicture = new Matrix();
            // The inverse maps screen coordinates back to picture pixels, so the screen-sized
            // layer lands on the matching part of the picture.
            alpha.invert(toPicture);
            Canvas canvas = new Canvas(result);
            canvas.concat(toPicture);
            canvas.drawBitmap(bitmaps[0], 0, 0, null);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            editActivity.setCurrentBitmap(bitmap);
            exitMode();
        }
    }
}
