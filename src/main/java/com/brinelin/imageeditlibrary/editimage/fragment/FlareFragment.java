/*
 * Drives the flare overlay from the panel's colour list and strength bar. onShow swaps the main
 * image for the activity's flare panel, which shows currentBitmap; colour picks set FlareView's
 * colour, and the bar sets its alpha as a 0-1 fraction with a percent label. Colour picks need
 * onShow to have assigned flareView first. exitMode hides the panel and label before the base
 * class exit.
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
import com.brinelin.imageeditlibrary.editimage.view.FlareView;
import com.camera.one.hw.camera.R;

/**
 * Flare tool (mode 15): a glow of the chosen colour and strength on the flare panel, placed by dragging;
 * applyFlare (the commit) screens it onto currentBitmap.
 */
public class FlareFragment extends BaseEditFragment implements DoodleColorListAdapter.ColorListener, SeekBar.OnSeekBarChangeListener {

    public FlareView flareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_color_list, container, false);
        RecyclerView list = view.findViewById(R.id.color_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // An empty pair array is passed; a pair pick, if one comes, uses only its first colour.
        list.setAdapter(new DoodleColorListAdapter(DoodleColorListAdapter.COLORS, new int[0][], this));
        SeekBar strength = view.findViewById(R.id.tool_seekbar);
        strength.setVisibility(View.VISIBLE);
        // Set before the listener is attached, so it fires no callback; the view's own flareAlpha
        // stays as it was until the bar moves.
        strength.setProgress(80);
        strength.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 15;
        flareView = editActivity.flarePanel;
        flareView.setImageBitmap(editActivity.currentBitmap);
        flareView.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        // The label shows the view's current strength, for example 0.8 as "80%".
        editActivity.flareAlphaText.setText(Math.round(flareView.flareAlpha * 100) + "%");
        editActivity.flareAlphaText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorSelected(int index) {
        flareView.flareColor = DoodleColorListAdapter.COLORS[index];
        flareView.invalidate();
    }

    @Override
    public void onColorPairSelected(int firstIndex, int secondIndex) {
        onColorSelected(firstIndex);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (flareView != null) {
            // Progress 0-100 becomes a 0-1 fraction, for example 80 gives 0.8.
            flareView.flareAlpha = progress / 100f;
            flareView.invalidate();
            editActivity.flareAlphaText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Screens the flare onto currentBitmap and leaves the tool. */
    public void applyFlare() {
        editActivity.setCurrentBitmap(flareView.apply(editActivity.currentBitmap));
        exitMode();
    }

    @Override
    public void exitMode() {
        // Both are checked because exitMode can run before onShow has assigned the panel.
        if (editActivity != null && flareView != null) {
            flareView.setVisibility(View.GONE);
            editActivity.flareAlphaText.setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
