/*
 * Border tool that shows the current picture on a coloured margin in the editor's border panel.
 * The colour list is filled into the activity's layout. onShow prepares the panel, the list and
 * the compare image, and each colour tap repaints the panel. exitMode hides what onShow showed,
 * then runs the shared reset.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinelin.imageeditlibrary.editimage.adapter.DoodleColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;

/**
 * Border tool (mode 13): the picture on a margin of the colour picked in the border list; the commit takes the
 * border panel's compound picture.
 */
public class BorderFragment extends BaseEditFragment implements DoodleColorListAdapter.ColorListener {

    public BorderView borderView;
    public boolean isApplied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All controls live in the activity's layout, so the fragment needs only an empty view.
        return new View(getContext());
    }

    @Override
    public void onShow() {
        editActivity.editMode = 13;
        // Reset on every entry; nothing in this class sets it to true.
        isApplied = false;
        borderView = editActivity.borderPanel;
        // Every entry starts from the first colour, whatever was picked last time.
        borderView.borderColor = DoodleColorListAdapter.COLORS[0];
        borderView.setImageBitmap(editActivity.currentBitmap);
        borderView.setVisibility(View.VISIBLE);
        editActivity.mainImage.setVisibility(View.GONE);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
        editActivity.compareImage.setImageBitmap(editActivity.currentBitmap);
        editActivity.borderBgList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No colour pairs are passed, only the single-colour table.
        editActivity.borderBgList.setAdapter(new DoodleColorListAdapter(DoodleColorListAdapter.COLORS, new int[0][], this));
        editActivity.borderBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorSelected(int index) {
        borderView.borderColor = DoodleColorListAdapter.COLORS[index];
        borderView.invalidate();
    }

    @Override
    public void onColorPairSelected(int firstIndex, int secondIndex) {
        // A pair falls back to its first colour, since the border uses one colour.
        onColorSelected(firstIndex);
    }

    @Override
    public void exitMode() {
        // borderView stays null until onShow has run, so leaving before entry skips the hiding and
        // only does the shared reset.
        if (editActivity != null && borderView != null) {
            borderView.setVisibility(View.GONE);
            editActivity.borderBgLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
