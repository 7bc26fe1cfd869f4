/*
 * Runs the background step of an image editor: the photo is drawn over a solid color or a decoded
 * image from one of four categories, in a preview view that belongs to the host activity.
 * onActivityCreated binds the category tabs and one shared horizontal list. onShow hides sticker
 * layers that have content, copies currentBitmap into bitmapBackup, enlarges the bottom pager and,
 * 200 ms later, clicks the color tab. onClick either shows a category's adapter or, for the three
 * downloadable categories, starts a zip download whose callback receives this fragment; adapters
 * call back into applyBackgroundColor or applyBackgroundFile to change the preview. exitMode
 * undoes the screen changes, recycles the preview bitmaps and restores bitmapBackup unless
 * isApplied is set.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.imagezoom.ImageViewTouchBase;
import com.camera.function.main.loading.RotateLoading;
import app.toast.ToastUtil;
import app.update.ImageUtils;
import app.camera.click.BitmapSaver;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.background.BgTypeFourAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.BgTypeOneAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.BgTypeThreeAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.BgTypeTwoAdapter;
import com.brinelin.imageeditlibrary.editimage.callback.BackgroundListener;
import com.brinelin.imageeditlibrary.editimage.callback.TypeFourCallback;
import com.brinelin.imageeditlibrary.editimage.callback.TypeOneCallback;
import com.brinelin.imageeditlibrary.editimage.callback.TypeThreeCallback;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.blankj.utilcode.util.ConvertUtils;

/**
 * Acts as the BackgroundListener handed to every adapter and download callback it creates, so item
 * picks and finished downloads come back into this class.
 */
public class BackgroundFragment extends BaseEditFragment implements View.OnClickListener, BackgroundListener {
    public View rootView;

    /**背景类型按钮*/
    public FrameLayout colorLayout, dreamLayout, graphicLayout, lightLayout;
    /**
     * One list serves all four categories; each tab swaps its own adapter into it rather than
     * keeping separate lists.
     */
    public RecyclerView backgroundList;

    public LinearLayoutManager layoutManager;

    /**
     * Each adapter is created on the first click of its tab and reused until exitMode releases it
     * and sets it to null, so the next visit builds fresh ones.
     */
    public BgTypeOneAdapter typeOneAdapter;      //梦幻背景
    public BgTypeTwoAdapter typeTwoAdapter;      //颜色背景
    public BgTypeThreeAdapter typeThreeAdapter;  //光影背景
    public BgTypeFourAdapter typeFourAdapter;    //图形背景

    /**背景类型文字*/
    public TextView colorText, dreamText, graphicText, lightText;
    /**背景类型下载图标与加载动画*/
    public ImageView dreamDownload, graphicDownload, lightDownload;
    /**
     * onClick reads each spinner's animating flag before starting a download, so tapping a tab
     * again while its download runs starts no second download.
     */
    public RotateLoading dreamLoading, graphicLoading, lightLoading;

    /**预览背景设置*/
    public BackgroundView backgroundView;
    /**
     * Background images are decoded at full size (inSampleSize 1) as RGB_565, which uses 2 bytes
     * per pixel instead of 4 and drops alpha, so a 1080x1920 image takes about 4 MB rather than 8
     * MB.
     */
    public BitmapFactory.Options decodeOptions;
    /**初始主Bitmap备份*/
    public Bitmap bitmapBackup;
    /**
     * exitMode only reads this flag to decide whether to restore bitmapBackup and then resets it
     * to false. Nothing in this class sets it to true.
     */
    public boolean isApplied;
    /** The screen this page works on: the photo editor, or the collage (its Background page). */
    public BaseCommonActivity editActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseCommonActivity, otherwise this cast throws ClassCastException on
        // attach. Every later step reaches the editor's views through this field.
        editActivity = (BaseCommonActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and returned again while rootView is non-null; onDestroyView
        // clears it, so the next onCreateView inflates a new layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_background, null);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the references to inflated views and the layout manager so they are not held past
        // the view's life. Adapters, backgroundView, decodeOptions and bitmapBackup are left as
        // they are.
        if (rootView != null) {
            rootView = null;
        }
        if (backgroundList != null) {
            backgroundList = null;
        }
        if (colorLayout != null) {
            colorLayout = null;
        }
        if (dreamLayout != null) {
            dreamLayout = null;
        }
        if (graphicLayout != null) {
            graphicLayout = null;
        }
        if (lightLayout != null) {
            lightLayout = null;
        }
        if (layoutManager != null) {
            layoutManager = null;
        }
        if (colorText != null) {
            colorText = null;
        }
        if (dreamText != null) {
            dreamText = null;
        }
        if (graphicText != null) {
            graphicText = null;
        }
        if (lightText != null) {
            lightText = null;
        }
        if (dreamDownload != null) {
            dreamDownload = null;
        }
        if (graphicDownload != null) {
            graphicDownload = null;
        }
        if (lightDownload != null) {
            lightDownload = null;
        }
        if (dreamLoading != null) {
            dreamLoading = null;
        }
        if (graphicLoading != null) {
            graphicLoading = null;
        }
        if (lightLoading != null) {
            lightLoading = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preview canvas belongs to the activity, so the same view is reused each time this
        // page is shown, and exitMode must hide it and free its bitmaps.
        backgroundView = editActivity.backgroundPanel;
        colorLayout = (FrameLayout) rootView.findViewById(R.id.bg_color);
        dreamLayout = (FrameLayout) rootView.findViewById(R.id.bg_dream);
        graphicLayout = (FrameLayout) rootView.findViewById(R.id.bg_graphic);
        lightLayout = (FrameLayout) rootView.findViewById(R.id.bg_light);
        colorText = (TextView) rootView.findViewById(R.id.bg_color_text);
        dreamText = (TextView) rootView.findViewById(R.id.bg_dream_text);
        graphicText = (TextView) rootView.findViewById(R.id.bg_graphic_text);
        lightText = (TextView) rootView.findViewById(R.id.bg_light_text);
        dreamLoading = (RotateLoading)rootView.findViewById(R.id.loading_dream);
        graphicLoading = (RotateLoading)rootView.findViewById(R.id.loading_graphic);
        lightLoading = (RotateLoading)rootView.findViewById(R.id.loading_light);
        dreamDownload = (ImageView)rootView.findViewById(R.id.download_dream);
        graphicDownload = (ImageView)rootView.findViewById(R.id.download_graphic);
        lightDownload = (ImageView)rootView.findViewById(R.id.download_light);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        colorLayout.setOnClickListener(this);
        dreamLayout.setOnClickListener(this);
        graphicLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        backgroundList = (RecyclerView) rootView.findViewById(R.id.background_list);
        layoutManager = new SpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundList.setLayoutManager(layoutManager);

        // init runs before the isTypeXDownloaded checks below. Download icons are hidden for
        // categories already on disk; the color tab has no download icon because its colors need
        // no download.
        if (getContext() != null) {
            BackgroundResources.init(getContext());
        }
        if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext())) {
            dreamDownload.setVisibility(View.GONE);
        }
        if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext())) {
            lightDownload.setVisibility(View.GONE);
        }
        if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext())) {
            graphicDownload.setVisibility(View.GONE);
        }
    }

    /**
     * 进入背景模式
     */
    public void onShow() {
        // Bars are hidden only when they have content. exitMode shows them under the
        // same condition, so bars that were empty stay hidden. Failures are swallowed so entering
        // the mode continues.
        try {
            if (editActivity != null) {
                if (editActivity.stickerPanel != null) {
                    if (editActivity.stickerPanel.getBank().size() > 0) {
                        editActivity.stickerPanel.setVisibility(View.GONE);
                    }
                }
                if (editActivity.textStickerPanel != null) {
                    if (editActivity.textStickerPanel.getChildCount() > 0) {
                        editActivity.textStickerPanel.setVisibility(View.GONE);
                    }
                }
                if (editActivity.tagStickerPanel != null) {
                    if (editActivity.tagStickerPanel.getChildCount() > 0) {
                        editActivity.tagStickerPanel.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) { }

        try {
            if (editActivity != null) {
                //标记当前模式为背景模式
                editActivity.editMode = 12;
                // The compare view gets the unedited current bitmap but stays hidden, and
                // compareBtn is hidden below until a non-default background is applied.
                editActivity.compareImage.setImageBitmap(editActivity.currentBitmap);
                editActivity.compareImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                editActivity.compareImage.setScaleEnabled(false);
                editActivity.compareImage.setVisibility(View.GONE);

                // A mutable copy of the pixels, so preview edits to currentBitmap do not reach the
                // backup. If currentBitmap is null, bitmapBackup keeps whatever it held before,
                // because exitMode never clears it.
                if (editActivity.currentBitmap != null) {
                    bitmapBackup = editActivity.currentBitmap.copy(editActivity.currentBitmap.getConfig(), true);
                }
                editActivity.mainImage.setImageBitmap(editActivity.currentBitmap);
                editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                editActivity.mainImage.setScaleEnabled(false);

                // Compare and commit stay hidden until applyBackgroundColor or applyBackgroundFile
                // applies an item at a position other than 0.
                editActivity.compareBtn.setVisibility(View.GONE);
                editActivity.btnCommit.setVisibility(View.GONE);

                // In background mode the tool pager is 100dp high to fit the category list.
                // exitMode sets it back to 70dp.
                LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) editActivity.bottomGallery.getLayoutParams();
                paras.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paras.height = ConvertUtils.dp2px(100.0F);
                editActivity.bottomGallery.setLayoutParams(paras);

                // The default click runs initBackgroundView, which reads mainImage.getBitmapRect.
                // Posting it 200 ms later on the UI thread gives the image view time to lay out
                // the bitmap set just above.
                editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //默认选中颜色背景
                        colorLayout.performClick();
                    }
                }, 200);
            }
        } catch (Exception e) {}
    }

    /**
     * 退出背景模式
     */
    public void exitMode() {
        try {
            if (editActivity != null) {
                if (editActivity.stickerPanel != null) {
                    if (editActivity.stickerPanel.getBank().size() > 0) {
                        editActivity.stickerPanel.setVisibility(View.VISIBLE);
                    }
                }
                if (editActivity.textStickerPanel != null) {
                    if (editActivity.textStickerPanel.getChildCount() > 0) {
                        editActivity.textStickerPanel.setVisibility(View.VISIBLE);
                    }
                }
                if (editActivity.tagStickerPanel != null) {
                    if (editActivity.tagStickerPanel.getChildCount() > 0) {
                        editActivity.tagStickerPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {}

        // From here on editActivity is used outside any try block, so it must be non-null when
        // exiting.
        editActivity.editMode = 0;
        // Puts the tool pager back on its first page, hides the confirm/cancel row and clears the
        // tool title, which together leave the editor in its neutral state (editMode 0).
        editActivity.bottomGallery.setCurrentItem(0);
        editActivity.bottomBtnLayout.setVisibility(View.GONE);
        editActivity.currentEditName.setText("");
        // Each preview bitmap is recycled only if present and not already recycled, and the field
        // is nulled so the view does not keep a recycled bitmap.
        if (backgroundView != null) {
            //释放背景预览控件持有的Bitmap
            try {
                BackgroundView backgroundView2 = backgroundView;
                if (backgroundView2.scaledBitmap != null && !backgroundView2.scaledBitmap.isRecycled()) {
                    backgroundView2.scaledBitmap.recycle();
                    backgroundView2.scaledBitmap = null;
                }
                if (backgroundView2.secondaryBitmap != null && !backgroundView2.secondaryBitmap.isRecycled()) {
                    backgroundView2.secondaryBitmap.recycle();
                    backgroundView2.secondaryBitmap = null;
                }
            } catch (Exception e) {}

            backgroundView.setVisibility(View.GONE);
        }
        // isApplied is true only when the user confirmed a background. Otherwise mainBitmap
        // is put back to the copy taken on entry, so a cancelled preview leaves no trace.
        if (isApplied) {     //确认选中背景则不需要恢复bitmap为原始
            editActivity.mainImage.setVisibility(View.VISIBLE);
            editActivity.mainImage.setScaleEnabled(false);
        } else { //取消时将bitmap恢复为进入背景模式之前的备份
            // Puts back the copy taken in onShow, dropping any preview drawn into currentBitmap
            // while this mode was open.
            editActivity.setCurrentBitmap(bitmapBackup);
            editActivity.mainImage.setVisibility(View.VISIBLE);
            editActivity.mainImage.setScaleEnabled(false);
        }
        isApplied = false;     //恢复为未选择确定
        // The compare view and commit button are hidden on both paths, whether or not a background
        // was confirmed.
        editActivity.compareImage.setVisibility(View.GONE);
        editActivity.btnCommit.setVisibility(View.GONE);
        LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) editActivity.bottomGallery.getLayoutParams();
        paras.width = LinearLayout.LayoutParams.MATCH_PARENT;
        paras.height = ConvertUtils.dp2px(70.0F);
        editActivity.bottomGallery.setLayoutParams(paras);

        // Types one, three and four free their own state through release(). The color adapter is
        // reset by hand: selection back to 0, listener and color list cleared.
        if (typeOneAdapter != null) {
            typeOneAdapter.release();
            typeOneAdapter = null;
        }
        if (typeTwoAdapter != null) {
            typeTwoAdapter.selectedPosition = 0;
            typeTwoAdapter.notifyDataSetChanged();
            typeTwoAdapter.listener = null;
            typeTwoAdapter.fileNames = null;
            typeTwoAdapter = null;
        }
        if (typeThreeAdapter != null) {
            typeThreeAdapter.release();
            typeThreeAdapter = null;
        }
        if (typeFourAdapter != null) {
            typeFourAdapter.release();
            typeFourAdapter = null;
        }
    }

    /**
     * Only the four category tabs are registered with this listener. Clicks on any other view fall
     * through without effect.
     */
    @Override
    public void onClick(View v) {
        // The color tab needs no download: it reuses or creates the adapter, resets the preview to
        // white, then preselects position 2.
        if (v == colorLayout) {      //纯色背景(预置颜色值)
            if (typeTwoAdapter == null) {
                typeTwoAdapter = new BgTypeTwoAdapter(getContext(), this);
            }
            backgroundList.setAdapter(typeTwoAdapter);

            backgroundView.setFillBitmapType("type_two");
            initBackgroundView();
            typeTwoAdapter.selectedPosition = 2;
            typeTwoAdapter.notifyDataSetChanged();
            // The listener is the fragment passed to the adapter's constructor, so the cast
            // reaches this class. Entry 2 is the hex text without '#', e.g. "FF8800" becomes
            // Color.parseColor("#FF8800") in applyBackgroundColor.
            if (typeTwoAdapter.listener != null) {
                String fileName = typeTwoAdapter.fileNames[2];
                ((BackgroundFragment) typeTwoAdapter.listener).applyBackgroundColor(2, fileName);
            }
            // Only the tapped category's label gets the selected background. All four are set on
            // every switch, so no earlier highlight is left behind.
            colorText.setBackgroundResource(R.drawable.item_tab_select_bg);
            dreamText.setBackgroundResource(R.drawable.item_tab_bg);
            lightText.setBackgroundResource(R.drawable.item_tab_bg);
            graphicText.setBackgroundResource(R.drawable.item_tab_bg);
        } else if (v == dreamLayout) {       //梦幻背景(待加载资源)
            // A category already on disk opens straight away. Otherwise a missing network shows a
            // toast and stops, and only then is a download started.
            if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext())) {
                //已下载成功
                showTypeOne();
            } else {
                //未下载则判断网络
                if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {}
                    }
                    return;
                }
                //防止重复点击
                if (!dreamLoading.animating) {
                    // Each download gets a new two-element array that only its callback holds.
                    long[] loadingState = new long[2];
                    // Dream uses index 0 of urls and fileNames, light uses index 1 and graphic
                    // uses index 2. The indices follow type one, three, four rather than the tab
                    // order.
                    BitmapSaver.downloadZip(getContext().getApplicationContext(), BackgroundResources.urls[0],
                            BackgroundResources.getTypeOneDir(getContext().getApplicationContext()),
                            "ByTypeOne.zip", BackgroundResources.fileNames[0], new TypeOneCallback(this, loadingState), getActivity());
                }
            }
        } else if (v == graphicLayout) {    //图形背景(待加载资源)
            if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext())) {
                //已下载成功
                this.showTypeFour();
            } else {
                //未下载则判断网络
                if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {}
                    }
                    return;
                }
                // As with the dream tab, a running spinner means a download for this category is
                // already under way, so the click starts nothing.
                if (!graphicLoading.animating) {
                    long[] loadingState = new long[2];
                    // The graphic category is type four, so it takes urls[2] and fileNames[2] and
                    // unpacks into the type-four folder.
                    BitmapSaver.downloadZip(getContext().getApplicationContext(), BackgroundResources.urls[2],
                            BackgroundResources.getTypeFourDir(getContext().getApplicationContext()),
                            "ByTypeFour.zip", BackgroundResources.fileNames[2], new TypeFourCallback(this, loadingState), getActivity());
                }
            }
        } else if (v == lightLayout) {       //光影背景(待加载资源)
            if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext())) {
                //已下载成功
                this.showTypeThree();
            } else {
                //未下载则判断网络
                if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {}
                    }
                    return;
                }
                if (!lightLoading.animating) {
                    long[] loadingState = new long[2];
                    // The light category is type three, so it takes urls[1] and fileNames[1] and
                    // unpacks into the type-three folder.
                    BitmapSaver.downloadZip(getContext().getApplicationContext(), BackgroundResources.urls[1],
                            BackgroundResources.getTypeThreeDir(getContext().getApplicationContext()),
                            "ByTypeThree.zip", BackgroundResources.fileNames[1], new TypeThreeCallback(this, loadingState), getActivity());
                }
            }
        }
    }

    /**
     * 展示背景复合类型one
     */
    public final void showTypeOne() {
        if (typeOneAdapter == null) {
            typeOneAdapter = new BgTypeOneAdapter(getContext(), this);
        }
        backgroundList.setAdapter(typeOneAdapter);

        backgroundView.setFillBitmapType("type_one");
        initBackgroundView();
        typeOneAdapter.loadItems();
        colorText.setBackgroundResource(R.drawable.item_tab_bg);
        dreamText.setBackgroundResource(R.drawable.item_tab_select_bg);
        lightText.setBackgroundResource(R.drawable.item_tab_bg);
        graphicText.setBackgroundResource(R.drawable.item_tab_bg);
    }

    /**
     * 展示背景复合类型three
     */
    public final void showTypeThree() {
        // Same sequence as showTypeOne for type three, the light category: reuse or create the
        // adapter, set the fill type, reset the preview, load items, highlight the light label.
        if (typeThreeAdapter == null) {
            typeThreeAdapter = new BgTypeThreeAdapter(getContext(), this);
        }
        backgroundList.setAdapter(typeThreeAdapter);

        backgroundView.setFillBitmapType("type_three");
        initBackgroundView();
        typeThreeAdapter.loadItems();
        colorText.setBackgroundResource(R.drawable.item_tab_bg);
        dreamText.setBackgroundResource(R.drawable.item_tab_bg);
        lightText.setBackgroundResource(R.drawable.item_tab_select_bg);
        graphicText.setBackgroundResource(R.drawable.item_tab_bg);
    }

    /**
     * 展示背景复合类型four
     */
    public final void showTypeFour() {
        // Same sequence for type four, the graphic category, highlighting the graphic label.
        if (typeFourAdapter == null) {
            typeFourAdapter = new BgTypeFourAdapter(getContext(), this);
        }
        backgroundList.setAdapter(typeFourAdapter);

        backgroundView.setFillBitmapType("type_four");
        initBackgroundView();
        typeFourAdapter.loadItems();
        colorText.setBackgroundResource(R.drawable.item_tab_bg);
        dreamText.setBackgroundResource(R.drawable.item_tab_bg);
        lightText.setBackgroundResource(R.drawable.item_tab_bg);
        graphicText.setBackgroundResource(R.drawable.item_tab_select_bg);
    }

    /**
     * 初始化背景预览控件
     */
    public final void initBackgroundView() {
        // Swaps the main image for the preview canvas, sized to where the photo is shown on
        // screen. Any failure shows the main image again instead of leaving a blank area.
        try {
            //取图片在ImageView中的显示区域
            RectF rectF = editActivity.mainImage.getBitmapRect();
            editActivity.mainImage.setVisibility(View.GONE);
            // getBitmapRect gives the photo's displayed area in view coordinates. With no rect the
            // main image stays visible and the preview is not shown.
            if (rectF != null) {
                backgroundView.bitmapRect = rectF;
                backgroundView.rectLeft = rectF.left;
                backgroundView.rectTop = rectF.top;
                backgroundView.rectRight = rectF.right;
                backgroundView.rectBottom = rectF.bottom;
                //按显示区域缩放mainBitmap
                backgroundView.scaledBitmap = Bitmap.createScaledBitmap(editActivity.currentBitmap, Math.round(
                        backgroundView.bitmapRect.width()), Math.round(backgroundView.bitmapRect.height()), true);
                backgroundView.scaledWidth = backgroundView.scaledBitmap.getWidth();
                backgroundView.scaledHeight = backgroundView.scaledBitmap.getHeight();
                backgroundView.setVisibility(View.VISIBLE); //作为画布显示
                backgroundView.redraw();

                // Every category starts from a white fill, the same state that position 0 restores
                // in both apply methods.
                backgroundView.setIsFillColor(true);
                backgroundView.setFillColor(getResources().getColor(R.color.white_text_color));
            } else {
                editActivity.mainImage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            editActivity.mainImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 应用背景复合类型图片
     * @param position：选中位置
     * @param filePath：选中文件路径
     */
    public void applyBackgroundFile(int position, String filePath) {
        // Position 0 is the plain white reset: no scrolling, and compare and commit are left as
        // they are.
        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(getResources().getColor(R.color.white_text_color));
        } else {
            //列表滚动到选中位置
            backgroundList.smoothScrollToPosition(position);
            try {
                // Decodes with the shared RGB_565 options. Both exceptions and OutOfMemoryError
                // are caught so a large or broken file only shows an error toast. Compare and
                // commit appear only when no error was thrown.
                Bitmap fillBitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                backgroundView.setIsFillColor(false);
                backgroundView.setFillBitmap(fillBitmap);
                backgroundView.redraw();
                editActivity.compareBtn.setVisibility(View.VISIBLE);
                editActivity.btnCommit.setVisibility(View.VISIBLE);
            } catch (Exception | OutOfMemoryError e) {
                if (getActivity() != null) {
                    try {
                        ToastUtil.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {}
                }
            }
        }
    }

    /**
     * 应用背景复合类型颜色
     * @param position：选中位置
     * @param rgb：选中颜色RGB
     */
    public void applyBackgroundColor(int position, String rgb) {
        // Like applyBackgroundFile, position 0 resets the preview to white and shows no buttons.
        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(getResources().getColor(R.color.white_text_color));
        } else {
            //列表滚动到选中位置
            backgroundList.smoothScrollToPosition(position);
            backgroundView.setIsFillColor(true);
            // rgb holds hex digits without '#', 6 or 8 of them as Color.parseColor requires. A
            // malformed value throws IllegalArgumentException, which this method does not catch.
            backgroundView.setFillColor(Color.parseColor("#" + rgb));
            backgroundView.redraw();
            editActivity.compareBtn.setVisibility(View.VISIBLE);
            editActivity.btnCommit.setVisibility(View.VISIBLE);
        }
    }
}
