package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.common.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.ui.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

/**
 * Host of the photo editor: the views and bitmaps that the editor screen and its tool fragments share.
 * editMode is the page of bottomGallery (0 = main menu).
 */
public class BaseCommonActivity extends AppCompatActivity {

    public ImageViewTouch mainImage;
    public ImageViewTouch compareImage;
    /** The collage screen's action image, hidden or shown by its tool pages. */
    public ImageView actionImage;
    public View compareView;

    public Bitmap currentBitmap;
    public Bitmap originalBitmap;
    /** The picture being saved (scaled to the chosen size). */
    public Bitmap result;

    public FrameLayout workSpace;
    public TextView saveBtn;
    public ImageView resetBtn;
    public ImageView btnExit;
    public ImageView btnCommit;
    public ImageView compareIcon;

    public StickerView stickerPanel;
    public TextStickerView textStickerPanel;
    public TagStickerView tagStickerPanel;
    public BackgroundView backgroundPanel;

    public CustomViewPager bottomGallery;
    public RelativeLayout bottomBtnLayout;
    public TextView currentEditName;
    public TextView filterAlphaText;
    public TextView coinText;
    public FrameLayout compareBtn;
    public FrameLayout filterAlphaTouchLayout;
    public LinearLayout filterSeekbarLayout;
    public LinearLayout primeLayout;
    public LinearLayout coinLayout;
    public SeekBar filterAlphaSeekbar;

    public int editMode;

    public StirckerFragment stickerFragment;

    /** Makes bitmap the working picture; the editor screen also shows it and keeps a copy on disk. */
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }
}
