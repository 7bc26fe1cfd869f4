/*
 * Builds a centred row with one choice per entry in RATIOS, each labelled width:height and
 * carrying width / height as a float. Tapping a choice stores that float as the PuzzleView's
 * aspect and redraws the collage.
 */
package com.telvivo.photolib.collage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.camera.one.hw.camera.R;

/** The collage's ratio page: a row of aspect choices (width:height); a tap recomposes the collage in that aspect. */
public class RatioFragment extends BaseEditFragment implements View.OnClickListener {

    /**
     * Each pair is width then height; 16:9 becomes 16f / 9 ≈ 1.78 as the aspect.
     */
    public static final int[][] RATIOS = {{1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        for (int[] ratio : RATIOS) {
            row.addView(activity.choice(getString(R.string.collage_ratio, ratio[0], ratio[1]), (float) ratio[0] / ratio[1], this));
        }
        return row;
    }

    @Override
    public void onClick(View view) {
        // The tag is read back as a Float, so choice() must tag the view with the boxed float it
        // was given.
        activity.puzzleView.aspect = (Float) view.getTag();
        activity.puzzleView.compose();
    }
}
