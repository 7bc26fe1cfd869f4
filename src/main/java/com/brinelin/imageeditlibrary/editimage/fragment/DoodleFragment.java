/*
 * Doodle tool. A colour list built in the fragment picks one colour or a two-colour pair, and the
 * activity's stroke bar sets the width; both go straight into fields of the activity's doodle
 * view. onShow loads the current picture into that view and shows its container. applyDoodle takes
 * the view's painted bitmap as the new picture and exits, which hides the container and the bar.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.camera.one.hw.camera.R;

/**
 * Doodle tool (mode 6): paints strokes of the chosen colour (or colour pair) and width (stroke bar, 1..60 px) on the
 * doodle panel; the commit paints them into currentBitmap.
 */
public class DoodleFragment extends BaseEditFragment implements DoodleColorListAdapter.ColorListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Each pair is two indices into COLORS, used as a stroke's first and second colour.
     */
    private static final int[][] PAIRS = {{2, 4}, {6, 7}, {3, 8}};

    public DoodleView doodleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_color_list, container, false);
        RecyclerView list = view.findViewById(R.id.color_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        DoodleColorListAdapter adapter = new DoodleColorListAdapter(DoodleColorListAdapter.COLORS, PAIRS, this);
        // Marks list row 2 as selected when the list first shows.
        adapter.selectedPosition = 2;
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 6;
        doodleView = editActivity.doodleView;
        doodleView.setImageBitmap(editActivity.currentBitmap);
        ((View) doodleView.getParent()).setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
        SeekBar strokeBar = editActivity.findViewById(R.id.paint_stokewidth_seekbar);
        strokeBar.setMax(60);
        // The bar starts at the current width. It is set before the listener is attached, so this
        // setProgress cannot feed back into the view.
        strokeBar.setProgress(Math.round(doodleView.strokeWidth));
        strokeBar.setOnSeekBarChangeListener(this);
        editActivity.findViewById(R.id.paint_stokewidth_seekbar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bar 0 still gives a 1 px stroke, so widths stay within 1..60.
        doodleView.strokeWidth = Math.max(1, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onColorSelected(int index) {
        doodleView.color = DoodleColorListAdapter.COLORS[index];
        // Sets the second colour to 0, replacing any second colour left by an earlier pair pick.
        doodleView.secondColor = 0;
    }

    @Override
    public void onColorPairSelected(int firstIndex, int secondIndex) {
        doodleView.color = DoodleColorListAdapter.COLORS[firstIndex];
        doodleView.secondColor = DoodleColorListAdapter.COLORS[secondIndex];
    }

    /** Paints the strokes into currentBitmap and leaves the tool. */
    public void applyDoodle() {
        // getDoodleBitmap supplies the picture with the strokes and runs on the calling thread.
        editActivity.setCurrentBitmap(doodleView.getDoodleBitmap());
        exitMode();
    }

    @Override
    public void exitMode() {
        // doodleView is set only by onShow, so before entry there is nothing to hide.
        if (doodleView != null) {
            ((View) doodleView.getParent()).setVisibility(View.GONE);
            editActivity.findViewById(R.id.paint_stokewidth_seekbar_layout).setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
