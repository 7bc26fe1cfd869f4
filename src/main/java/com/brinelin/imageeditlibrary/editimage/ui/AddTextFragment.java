/*
 * Runs the text tool. onShow takes the editor's text layer, turns off zooming of the main image
 * and adds a first empty piece to type into; the add button adds more. The font list reports picks
 * through FontListener, which sets the typeface of the piece being typed. showOriginal and
 * restoreEdit hide and bring back the layer for comparing. exitMode ends typing, clears the
 * highlights and removes every piece not marked selected.
 */
package com.brinelin.imageeditlibrary.editimage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.editor.editimage.text.font.FontConfig;
import com.brinelin.imageeditlibrary.editimage.adapter.FontListAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.camera.one.hw.camera.R;

/**
 * Text tool (mode 5): adds text pieces to the text layer and sets the typed piece's font. The commit keeps the
 * pieces (they are drawn into the picture when it is saved); leaving without it drops the new ones.
 */
public class AddTextFragment extends BaseEditFragment implements View.OnClickListener, FontListAdapter.FontListener {

    public TextStickerView textStickerView;
    /** The font (style) list of the panel. */
    public FontListAdapter styleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_text, container, false);
        view.findViewById(R.id.add_text).setOnClickListener(this);
        RecyclerView fontList = view.findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets this fragment as its listener, so picks and finished downloads come
        // back to onFontSelected and onFontDownloaded.
        fontList.setAdapter(styleAdapter = new FontListAdapter(getContext(), this));
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 5;
        textStickerView = editActivity.textStickerPanel;
        textStickerView.setVisibility(View.VISIBLE);
        // Zooming of the main image is turned off while the text layer takes the touches.
        editActivity.mainImage.setScaleEnabled(false);
        editActivity.compareBtn.setVisibility(View.VISIBLE);
        // Each visit starts with a fresh piece that is already focused for typing.
        textStickerView.addTextPiece();
    }

    @Override
    public void onClick(View view) {
        textStickerView.addTextPiece();
    }

    @Override
    public void onFontSelected(int index, String font) {
        // A font can be picked when no piece is current, such as after removeUnkept cleared
        // currentTextPiece; the pick is then ignored. The typeface is looked up by index alone.
        if (textStickerView != null && textStickerView.currentTextPiece != null) {
            textStickerView.currentTextPiece.setTypeface(FontConfig.getTypeface(getContext(), index));
        }
    }

    @Override
    public void onFontDownloaded(int index) {
        // A finished download is handled as a pick of that font, so it applies at once; index must
        // be within fontNames.
        onFontSelected(index, FontConfig.fontNames[index]);
    }

    /** Hides the text while the original is compared. */
    public void showOriginal() {
        if (textStickerView != null) {
            textStickerView.setVisibility(View.INVISIBLE);
        }
    }

    public void restoreEdit() {
        if (textStickerView != null) {
            textStickerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void exitMode() {
        // exitEditing runs first so the keyboard is hidden for the piece that is still current,
        // because removeUnkept then clears currentTextPiece. The layer is made visible again in
        // case showOriginal hid it.
        if (textStickerView != null) {
            textStickerView.exitEditing();
            textStickerView.deselectAll();
            textStickerView.removeUnkept();
            textStickerView.setVisibility(View.VISIBLE);
        }
        super.exitMode();
    }
}
