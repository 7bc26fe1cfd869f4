package com.telvivo.photolib.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;

import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.camera.one.hw.camera.R;
import com.telvivo.photolib.collage.adapt.StickerTypeAdapter;
import com.telvivo.photolib.collage.fragment.BorderFragment;
import com.telvivo.photolib.collage.fragment.MainMenuFragment;
import com.telvivo.photolib.collage.fragment.RatioFragment;
import com.telvivo.photolib.collage.view.PuzzleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage screen: the pictures named by the "image_paths" extra as a collage (Layout) or stacked (Splice), the
 * tool pager (pages as MainMenuFragment numbers them: text 1, stickers 2, doodle 3, background 4, border 5, ratio 6,
 * tag 7, filter 8; page 0 shows nothing, so the pager opens with the first tool) and the main menu below it; the
 * sticker page comes with the 13 downloadable sticker packs. Started by an explicit intent.
 */
public class PuzzleActivity extends BaseCommonActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_PATHS = "image_paths";

    public CustomViewPager viewPager;
    public MainMenuFragment mainMenuFragment;
    public FilterListFragment filterListFragment;
    public BaseEditFragment ratioFragment;
    public AddTextFragment addTextFragment;
    public BorderFragment borderFragment;
    public AddTagFragment addTagFragment;
    public DoodleFragment doodleFragment;
    public BackgroundFragment backgroundFragment;
    public View splicePanel, layoutContent, spliceContent;
    public LinearLayout layoutPanel;
    public ImageView spliceVerticalButton, spliceHorizontalButton;
    public LinearLayout spliceList;
    public RecyclerView stickerPackList;
    public StickerTypeAdapter stickerTypeAdapter;
    public PuzzleView puzzleView;
    public Bitmap filterSource;
    /** 1: layout (grid) collage. */
    public int puzzleMode = 1;
    public List<Bitmap> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        workSpace = findViewById(R.id.work_space);
        actionImage = findViewById(R.id.action_image);
        puzzleView = findViewById(R.id.puzzle_view);
        mainImage = findViewById(R.id.main_image);
        compareImage = findViewById(R.id.compare_image);
        backgroundPanel = findViewById(R.id.background_panel);
        compareBtn = findViewById(R.id.compare_btn);
        btnCommit = findViewById(R.id.btn_commit);
        stickerPanel = findViewById(R.id.sticker_panel);
        textStickerPanel = findViewById(R.id.text_sticker_panel);
        layoutPanel = findViewById(R.id.layout_panel);
        splicePanel = findViewById(R.id.splice_panel);
        layoutContent = findViewById(R.id.layout_content);
        spliceContent = findViewById(R.id.splice_content);
        spliceList = findViewById(R.id.splice_list);
        spliceVerticalButton = findViewById(R.id.splice_vertical);
        spliceHorizontalButton = findViewById(R.id.splice_horizontal);
        spliceVerticalButton.setOnClickListener(this);
        spliceHorizontalButton.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        bottomGallery = viewPager;

        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        if (paths != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            for (String path : paths) {
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    imageList.add(bitmap);
                    ImageView piece = new ImageView(this);
                    piece.setAdjustViewBounds(true);
                    piece.setImageBitmap(bitmap);
                    spliceList.addView(piece);
                }
            }
        }
        if (!imageList.isEmpty()) {
            filterSource = imageList.get(0);
            // The layouts for the pictures (rows x columns): one row, one column, and 2x2 for four.
            int count = imageList.size();
            for (int columns : count == 4 ? new int[]{count, 1, 2} : new int[]{count, 1}) {
                layoutPanel.addView(choice(getString(R.string.collage_layout, (count + columns - 1) / columns, columns), columns, this));
            }
        }
        puzzleView.setImages(imageList);

        stickerFragment = page(2, new StirckerFragment());
        stickerFragment.activity = this;
        addTextFragment = page(1, new AddTextFragment());
        doodleFragment = page(3, new DoodleFragment());
        borderFragment = page(5, new BorderFragment());
        backgroundFragment = page(4, new BackgroundFragment());
        ratioFragment = page(6, new RatioFragment());
        addTagFragment = page(7, new AddTagFragment());
        filterListFragment = page(8, new FilterListFragment());
        final Fragment[] pages = {new BaseEditFragment(), addTextFragment, stickerFragment, doodleFragment,
                backgroundFragment, borderFragment, ratioFragment, addTagFragment, filterListFragment};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Every page stays built, so the pages the menu sets up are attached to this screen.
        viewPager.setOffscreenPageLimit(pages.length);
        stickerPackList = findViewById(R.id.sticker_pack_list);
        stickerPackList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerTypeAdapter = new StickerTypeAdapter(this, stickerFragment, getFilesDir() + File.separator + "collage_stickers");
        stickerPackList.setAdapter(stickerTypeAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tool opens the pager at the common 70 dp (its page may size it after), the editor's sticker panel at
                // its 190 dp; the packs show with the stickers.
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = ConvertUtils.dp2px(position == 2 ? 190.0F : 70.0F);
                viewPager.setLayoutParams(params);
                stickerPackList.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                if (position != 4) {
                    backgroundPanel.setVisibility(View.GONE);
                }
            }
        });
        mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);
        if (mainMenuFragment == null) {
            mainMenuFragment = new MainMenuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, mainMenuFragment).commit();
        }
    }

    /** A layout choice (its tag: the columns) recomposes the collage; else the splice direction: the pictures stacked
     * top to bottom at the full width or side by side, each at an equal share of the width. */
    @Override
    public void onClick(View view) {
        if (view.getParent() == layoutPanel) {
            puzzleView.columns = (Integer) view.getTag();
            puzzleView.compose();
            return;
        }
        boolean vertical = view == spliceVerticalButton;
        spliceList.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (int i = 0; i < spliceList.getChildCount(); i++) {
            spliceList.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, vertical ? 0 : 1));
        }
        spliceVerticalButton.setAlpha(vertical ? 1f : 0.4f);
        spliceHorizontalButton.setAlpha(vertical ? 0.4f : 1f);
        layoutContent.setVisibility(View.GONE);
        spliceContent.setVisibility(View.VISIBLE);
    }

    /** The collage is the screen's picture: the background page works on it, stickers are sized by it. */
    @Override
    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
    }

    /** One tappable choice of a row of choices (the layout panel, the ratio page); the listener reads its tag. */
    public TextView choice(String label, Object tag, View.OnClickListener listener) {
        TextView choice = new TextView(this);
        choice.setText(label);
        choice.setTextColor(Color.WHITE);
        choice.setPadding(ConvertUtils.dp2px(12), 0, ConvertUtils.dp2px(12), 0);
        choice.setTag(tag);
        choice.setOnClickListener(listener);
        return choice;
    }

    /** The pager page at the position as restored with the screen, else the new one. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(int position, T fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return restored != null ? (T) restored : fresh;
    }

    /** The text tool (API 21+): the text page with a new piece on the text layer. */
    public void openTextEditor() {
        viewPager.setCurrentItem(1);
        editMode = 1;
        addTextFragment.textStickerView = textStickerPanel;
        textStickerPanel.setVisibility(View.VISIBLE);
        textStickerPanel.addTextPiece();
    }
}
