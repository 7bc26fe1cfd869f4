package com.brinelin.imageeditlibrary.editimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * The text layer over the picture: holds the TextPiece views that the text tool adds. currentTextPiece is the one
 * being typed into while isEditing.
 */
public class TextStickerView extends FrameLayout {

    public AddTextFragment addTextFragment;
    public TextPiece currentTextPiece;
    public boolean isEditing;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddTextFragment(AddTextFragment addTextFragment) {
        this.addTextFragment = addTextFragment;
    }

    /** Adds an empty piece at the centre and starts typing into it. */
    public TextPiece addTextPiece() {
        deselectAll();
        TextPiece piece = new TextPiece(getContext());
        addView(piece, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        piece.setHighlighted(true);
        currentTextPiece = piece;
        isEditing = true;
        piece.editText.requestFocus();
        return piece;
    }

    public void deselectAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextPiece) getChildAt(i)).setHighlighted(false);
        }
    }

    public void exitEditing() {
        if (currentTextPiece != null) {
            currentTextPiece.editText.clearFocus();
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(currentTextPiece.editText.getWindowToken(), 0);
        }
        isEditing = false;
    }

    /** Drops the pieces the commit did not keep. */
    public void removeUnkept() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!((TextPiece) getChildAt(i)).selected) {
                removeViewAt(i);
            }
        }
        currentTextPiece = null;
    }
}
