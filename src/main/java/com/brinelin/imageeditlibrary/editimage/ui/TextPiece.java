package com.brinelin.imageeditlibrary.editimage.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * A text on the picture: an EditText the user types into, dragged by its edge. selected marks a piece kept by the
 * text tool's commit (pieces not kept go when the tool is left).
 */
public class TextPiece extends FrameLayout {

    public boolean selected;
    public final EditText editText;
    private float lastX, lastY;

    public TextPiece(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        editText.setHint("Text");
        int padding = ConvertUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    /** Shows or hides the editing outline. */
    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? 0x33FFFFFF : Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
