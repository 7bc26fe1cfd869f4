/*
 * Lets the user tune the collage's frame. Three seek bars write border size, cell spacing and
 * corner radius into the shared PuzzleView, and a horizontal colour list sets its border colour.
 * Each change is written straight to the view's public fields and followed by compose(), so the
 * collage is redrawn on every step. The PuzzleView comes from the host activity and must exist
 * before this page's view is created.
 */
package com.telvivo.photolib.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.camera.one.hw.camera.R;
import com.telvivo.photolib.collage.view.PuzzleView;

import android.graphics.Bitmap;

/**
 * The collage's border page: border size, space between cells, round corners (layout mode only) and the border
 * colour. The last* fields hold the state found on entering the page.
 */
public class BorderFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener, DoodleColorListAdapter.ColorListener {

    public View roundLayout, roundDivider, roundTitle;
    public SeekBar borderSizeSeekBar, spaceSeekBar, roundSeekBar;
    public int lastBorderSize, lastSpace, lastRound, lastBorderPosition;
    public Bitmap lastBorderBitmap;
    public PuzzleView puzzleView;
    public DoodleColorListAdapter borderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collage_border, container, false);
        puzzleView = activity.puzzleView;
        roundLayout = view.findViewById(R.id.round_layout);
        roundDivider = view.findViewById(R.id.round_divider);
        roundTitle = view.findViewById(R.id.round_title);
        borderSizeSeekBar = view.findViewById(R.id.seekbar_border);
        spaceSeekBar = view.findViewById(R.id.seekbar_space);
        roundSeekBar = view.findViewById(R.id.seekbar_round);
        // The bars start from the view's current values and get their listener only afterwards, so
        // these setProgress calls do not trigger a recompose.
        borderSizeSeekBar.setProgress(puzzleView.borderSize);
        spaceSeekBar.setProgress(puzzleView.space);
        roundSeekBar.setProgress(puzzleView.round);
        borderSizeSeekBar.setOnSeekBarChangeListener(this);
        spaceSeekBar.setOnSeekBarChangeListener(this);
        roundSeekBar.setOnSeekBarChangeListener(this);
        RecyclerView list = view.findViewById(R.id.border_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No colour pairs are offered (an empty pair table), so only the single colours from
        // COLORS appear.
        borderAdapter = new DoodleColorListAdapter(DoodleColorListAdapter.COLORS, new int[0][], this);
        list.setAdapter(borderAdapter);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All three bars are read, not just the one that moved, so the view always holds the full
        // set. fromUser is not checked, so a progress change made in code recomposes too.
        puzzleView.borderSize = borderSizeSeekBar.getProgress();
        puzzleView.space = spaceSeekBar.getProgress();
        puzzleView.round = roundSeekBar.getProgress();
        puzzleView.compose();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onColorSelected(int index) {
        // compose() draws a border bitmap in preference to the colour, so the bitmap is cleared
        // first; otherwise the chosen colour would never show.
        puzzleView.borderBitmap = null;
        puzzleView.borderColor = DoodleColorListAdapter.COLORS[index];
        puzzleView.compose();
    }

    @Override
    public void onColorPairSelected(int firstIndex, int secondIndex) {
        // Only the first colour of a pair is used.
        onColorSelected(firstIndex);
    }
}
