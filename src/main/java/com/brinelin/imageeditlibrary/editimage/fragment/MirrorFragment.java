/*
 * Runs the mirror tool. onShow borrows six mirror cells and two container layouts from the editor,
 * and gives every cell the current picture with a reset matrix. It sizes both containers to the
 * picture fitted into the work space, hides the main image and starts in two-way mode. The two
 * mirror buttons only swap which container is visible, through setMirrorType, and exitMode hides
 * both before the base class's own exit.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorBottomRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopLeftView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorTopRightView;
import com.brinelin.imageeditlibrary.editimage.view.MirrorView;
import com.camera.one.hw.camera.R;

/**
 * Mirror tool (mode 14): the left half mirrored onto the right (mirrorType 0) or the top-left quarter mirrored into
 * four (mirrorType 1), in a layout the picture's shape and size on screen; the commit takes that layout's picture.
 */
public class MirrorFragment extends BaseEditFragment implements View.OnClickListener {

    /**
     * 0 shows mirrorLayout and 1 shows squareLayout; setMirrorType is the only place in this class
     * that writes it.
     */
    public int mirrorType;
    public MirrorLeftView leftView;
    public MirrorRightView rightView;
    public MirrorTopLeftView topLeftView;
    public MirrorTopRightView topRightView;
    public MirrorBottomLeftView bottomLeftView;
    public MirrorBottomRightView bottomRightView;
    public View mirrorLayout;
    public View squareLayout;
    public boolean isApplied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_mirror, container, false);
        view.findViewById(R.id.mirror_two).setOnClickListener(this);
        view.findViewById(R.id.mirror_four).setOnClickListener(this);
        return view;
    }

    @Override
    public void onShow() {
        editActivity.editMode = 14;
        isApplied = false;
        leftView = editActivity.mirrorLeftView;
        rightView = editActivity.mirrorRightView;
        topLeftView = editActivity.mirrorTopLeft;
        topRightView = editActivity.mirrorTopRight;
        bottomLeftView = editActivity.mirrorBottomLeft;
        bottomRightView = editActivity.mirrorBottomRight;
        mirrorLayout = editActivity.mirrorLayout;
        squareLayout = editActivity.mirrorSquareLayout;
        Bitmap bitmap = editActivity.currentBitmap;
        // The smaller of the two ratios keeps the whole picture inside the work space. For
        // example, a 1000x500 bitmap in an 800x800 work space gives min(0.8, 1.6) = 0.8, so both
        // layouts become 800x400. If the work space has not been measured yet, its size is 0 and
        // so are the layouts.
        float scale = Math.min((float) editActivity.workSpace.getWidth() / bitmap.getWidth(),
                (float) editActivity.workSpace.getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        // Every cell gets the same bitmap object, and resetting the matrix and isSaving means no
        // transform from an earlier visit carries over.
        for (MirrorView cell : new MirrorView[]{leftView, rightView, topLeftView, topRightView, bottomLeftView, bottomRightView}) {
            cell.bitmap = bitmap;
            cell.matrix.reset();
            cell.isSaving = false;
        }
        // Both containers get the same centred size, so switching modes does not move or resize
        // the picture.
        mirrorLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        squareLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        editActivity.mainImage.setVisibility(View.GONE);
        // The tool always opens in two-way mode, whatever was chosen on an earlier visit.
        setMirrorType(0);
    }

    private void setMirrorType(int type) {
        mirrorType = type;
        // Exactly one container is visible at a time, and any type other than 1 behaves as 0.
        mirrorLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        squareLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Any click from a view other than mirror_four, including mirror_two, selects type 0.
        setMirrorType(view.getId() == R.id.mirror_four ? 1 : 0);
    }

    @Override
    public void exitMode() {
        // mirrorLayout is set only in onShow, so this check skips the hiding when the tool is left
        // before it was shown; squareLayout is set in the same call, so it needs no check of its
        // own.
        if (mirrorLayout != null) {
            mirrorLayout.setVisibility(View.GONE);
            squareLayout.setVisibility(View.GONE);
        }
        super.exitMode();
    }
}
