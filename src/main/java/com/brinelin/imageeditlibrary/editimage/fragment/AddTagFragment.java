package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.camera.one.hw.camera.R;

/**
 * Tag tool (mode 7): adds labelled tags to the tag layer. The commit keeps them (they are merged into the picture
 * when it is saved); leaving without it drops the new ones.
 */
public class AddTagFragment extends BaseEditFragment implements View.OnClickListener {

    public TagStickerView tagStickerView;
    private EditText tagInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_tag, container, false);
        tagInput = view.findViewById(R.id.tag_input);
        view.findViewById(R.id.add_tag).setOnClickListener(this);
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 7;
        tagStickerView = editActivity.tagStickerPanel;
        tagStickerView.setVisibility(View.VISIBLE);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
    }

    /** Opens the tag tool (the collage menu's name for onShow). */
    public void showTagPanel() {
        onShow();
    }

    @Override
    public void onClick(View view) {
        String text = tagInput.getText().toString().trim();
        tagStickerView.addTag(TextUtils.isEmpty(text) ? getString(R.string.tag_hint) : text);
        tagInput.setText("");
    }

    public void showOriginal() {
        if (tagStickerView != null) {
            tagStickerView.setVisibility(View.INVISIBLE);
        }
    }

    public void restoreTags() {
        if (tagStickerView != null) {
            tagStickerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void exitMode() {
        if (tagStickerView != null) {
            tagStickerView.deselectAll();
            tagStickerView.finishEditing();
            tagStickerView.setVisibility(View.VISIBLE);
        }
        super.exitMode();
    }
}
