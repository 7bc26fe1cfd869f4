package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.telvivo.photolib.collage.PuzzleActivity;

/**
 * Base of the editor's tool pages (also called BaseCommonFragment). editActivity is the editor screen, set on attach;
 * activity is the collage screen when a page sits there.
 * onShow enters the tool (a tool sets its editMode and shows its panel); exitMode leaves it back to the main menu.
 */
public class BaseEditFragment extends Fragment {

    public EditImageActivity editActivity;
    public PuzzleActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivity) {
            editActivity = (EditImageActivity) context;
        } else if (context instanceof PuzzleActivity) {
            activity = (PuzzleActivity) context;
        }
    }

    public void onShow() {
    }

    public void exitMode() {
        if (editActivity == null) {
            return;
        }
        editActivity.editMode = 0;
        editActivity.bottomGallery.setCurrentItem(0);
        editActivity.mainImage.setVisibility(View.VISIBLE);
        editActivity.mainImage.setScaleEnabled(false);
        editActivity.bottomBtnLayout.setVisibility(View.GONE);
        editActivity.currentEditName.setText("");
        editActivity.compareBtn.setVisibility(View.GONE);
    }
}
