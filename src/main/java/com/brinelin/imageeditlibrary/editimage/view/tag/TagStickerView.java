package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;

/**
 * The tag layer over the picture: holds the Tag views that the tag tool adds (placed at their x/y).
 */
public class TagStickerView extends FrameLayout {

    public AddTagFragment controller;

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AddTagFragment controller) {
        this.controller = controller;
    }

    /** Adds a tag with that label at the centre of the layer. */
    public Tag addTag(String text) {
        Tag tag = new Tag(getContext(), text);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tag.measure(0, 0);
        tag.setX((getWidth() - tag.getMeasuredWidth()) / 2f);
        tag.setY((getHeight() - tag.getMeasuredHeight()) / 2f);
        return tag;
    }

    public void deselectAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ((Tag) getChildAt(i)).editing = false;
            getChildAt(i).invalidate();
        }
    }

    /** Drops the tags the commit did not keep. */
    public void finishEditing() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!((Tag) getChildAt(i)).selected) {
                removeViewAt(i);
            }
        }
    }
}
