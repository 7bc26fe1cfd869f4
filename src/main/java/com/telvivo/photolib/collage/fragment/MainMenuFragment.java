/*
 * Drives the bottom tool menu of the collage editor. The host activity is reached through the
 * inherited activity field. onActivityCreated binds the buttons from the cached rootView and makes
 * this fragment their one click listener. onClick picks the branch by comparing the clicked view
 * by reference. Layout and Splice switch between two panels on the activity. The other tools
 * usually broadcast a local "receiver_btn_click_collage" intent and then open their pager page:
 * the page index and the activity's editMode are set to the same number, the sibling fragment's
 * fields are prepared directly, and an analytics event is logged.
 */
package com.telvivo.photolib.collage.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import lib.common.base.view.FrameHelper;
import lib.collage.app.Colors;
import lib.collage.app.Drawables;
import lib.collage.app.Ids;
import lib.collage.app.Layouts;
import lib.collage.app.Strings;
import lib.collage.app.ui.fragment.StickerPageChangeListener;
import lib.collage.app.ui.fragment.StickerInitRunnable;
import lib.collage.app.ui.fragment.DoodleInitRunnable;
import com.blankj.utilcode.util.ConvertUtils;

import com.telvivo.photolib.collage.PuzzleActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter2;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.brinelin.imageeditlibrary.editimage.ui.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTagFragment;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds no model state of its own beyond spliceSelected; every panel, pager, image and sibling
 * fragment it changes belongs to the inherited activity.
 */
public class MainMenuFragment extends BaseEditFragment implements View.OnClickListener {
    public static final String TAG = MainMenuFragment.class.getName();
    /**
     * Cached so that a repeated onCreateView returns the same view instead of inflating again;
     * onDestroy and onDestroyView set it back to null, which forces a fresh inflate next time.
     */
    public View rootView; // 缓存Fragment view

    /**
     * Taken from the activity's actionImage in onActivityCreated; the text and paint branches of
     * onClick change its visibility.
     */
    public ImageView mainImageView;

    public LinearLayout itemLayout, // 最外层的LinearLayout
            btnLayout, // Layout按钮
            btnSplice, // Splice按钮
            btnFilter, // 滤镜按钮
            btnBackground, // 更换背景按钮
            btnBorder, // 更换边框按钮
            btnRatio, // 更换比例按钮
            btnStickers, // 贴纸按钮
            btnTag, // 标签按钮
            btnText, // 文字按钮
            btnPaint; // 涂鸦按钮
    public TextView btnLayoutText, //Layout 文字
            btnSpliceText; //Splice 文字
    public ImageView btnLayoutIcon, // Layout 按钮图标
            btnSpliceIcon; //Splice 图标

    /**
     * Guards the automatic click on the vertical splice button; the Layout branch resets it to
     * false, so every switch from Layout back to Splice picks vertical again.
     */
    public boolean spliceSelected = false; //Splice按钮是否被选中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止重复创建本fragment时，重复inflate布局
        if (rootView == null) {
            // Passing a null parent means no container layout params are applied at inflate time;
            // the cached view is returned unchanged on later calls.
            rootView = inflater.inflate(Layouts.fragment_edit_collage_main_menu, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every lookup below reads rootView, so onCreateView must already have run; a null
        // rootView here throws NullPointerException.
        mainImageView = activity.actionImage;
        itemLayout = (LinearLayout) rootView.findViewById(Ids.item_layout);
        btnLayout = (LinearLayout) rootView.findViewById(Ids.btn_layout);
        btnLayoutIcon = (ImageView) rootView.findViewById(Ids.btn_layout_icon);
        btnLayoutText = (TextView) rootView.findViewById(Ids.btn_layout_text);
        btnSplice = (LinearLayout) rootView.findViewById(Ids.btn_splice);
        btnSpliceIcon = (ImageView) rootView.findViewById(Ids.btn_splice_icon);
        btnSpliceText = (TextView) rootView.findViewById(Ids.btn_splice_text);
        btnFilter = (LinearLayout) rootView.findViewById(Ids.btn_fliter);
        btnBackground = (LinearLayout) rootView.findViewById(Ids.btn_background);
        btnBorder = (LinearLayout) rootView.findViewById(Ids.btn_border);
        btnRatio = (LinearLayout) rootView.findViewById(Ids.btn_ratio);
        btnStickers = (LinearLayout) rootView.findViewById(Ids.btn_stickers);
        btnTag = (LinearLayout) rootView.findViewById(Ids.btn_tag);
        btnText = (LinearLayout) rootView.findViewById(Ids.btn_text);
        btnPaint = (LinearLayout) rootView.findViewById(Ids.btn_paint);

        // All ten buttons share this listener; onClick tells them apart only by object identity.
        btnLayout.setOnClickListener(this);
        btnSplice.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnBackground.setOnClickListener(this);
        btnBorder.setOnClickListener(this);
        btnRatio.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        btnTag.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnPaint.setOnClickListener(this);

        // The tag button is hidden on API 21 and above; the text branch of onClick uses the same
        // check to open the activity's text editor instead of the pager panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnTag.setVisibility(View.GONE);
        } else {
            btnTag.setVisibility(View.VISIBLE);
        }

    }

    public void resetPanel() {
    }

    /**
     * 初始化滤镜状态的fragment
     */
    public final void showFilter() {
        // The filter panel uses page 8 and editMode 8; the two values are kept equal so the
        // activity's mode matches the visible page.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(8);
        }
        FilterListFragment filterFragment = activity.filterListFragment;
        if (filterFragment != null) {
            BaseCommonActivity filterActivity = filterFragment.activity;
            filterActivity.editMode = 8;
            FrameLayout frameContainer = filterActivity.workSpace;
            ((FrameHelper) filterFragment.frameHelper).attach(frameContainer);
            filterFragment.activity.actionImage.setVisibility(View.GONE);
            TextView hintText = filterFragment.hintText;
            if (hintText != null) {
                hintText.setVisibility(View.GONE);
            }
            // Filtering starts from the first image in the activity's list; an empty list throws
            // IndexOutOfBoundsException, which escapes this method and is swallowed by the catch
            // in onClick.
            filterFragment.filterBitmap = filterFragment.activity.imageList.get(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterFragment.activity.viewPager.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Filter is the only panel shown here that sizes the pager to 105 dp; ratio, text and
            // border use 70 dp. On a density of 2.0 this gives 210 px.
            layoutParams.height = ConvertUtils.dp2px(105.0F);
            filterFragment.activity.viewPager.setLayoutParams(layoutParams);
            // A new map on each entry, so cached filter results from an earlier visit are not
            // reused.
            filterFragment.filterCache = new ArrayMap<>();
            // performClick fires the returned tab's click handler as if the user had tapped it, so
            // the preset for the empty key is active before the list refreshes.
            filterFragment.presetTab("").performClick();
            // OutOfMemoryError is an Error, not an Exception, so the catch in onClick would not
            // stop it; this catch keeps the menu running if building the list runs out of memory.
            try {
                filterFragment.refreshFilterList();
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * 初始化比例状态的fragment
     */
    public final void showRatio() {
        if (activity.viewPager != null) {
            // The ratio panel uses page 6 and editMode 6, and it hides the action image while
            // open.
            activity.viewPager.setCurrentItem(6);
        }
        BaseEditFragment ratioFragment = activity.ratioFragment;
        if (ratioFragment != null) {
            BaseCommonActivity ratioActivity = ratioFragment.activity;
            ratioActivity.editMode = 6;
            ratioActivity.actionImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratioFragment.activity.viewPager.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConvertUtils.dp2px(70.0F);
            ratioFragment.activity.viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化贴图状态的fragment
     */
    public final void showStickers() {
        // The sticker panel uses page 2 and editMode 2; all of the setup below sits in one try, so
        // any exception leaves it partly done with no message.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(2);
        }
        StirckerFragment stickerFragment = activity.stickerFragment;
        if (stickerFragment != null) {
            try {
                stickerFragment.activity.editMode = 2;
                // The fragment draws on the activity's sticker panel, which is made visible
                // further down once the pager is wired.
                stickerFragment.stickerView = stickerFragment.activity.stickerPanel;
                stickerFragment.stickerPager = (ViewPager) stickerFragment.rootView.findViewById(Ids.sticker_pager);
                stickerFragment.stickerTypeList = (RecyclerView) stickerFragment.rootView.findViewById(Ids.stickers_type_list);
                stickerFragment.stickerTypeList.setHasFixedSize(true);
                LinearLayoutManager manager = new LinearLayoutManager(stickerFragment.activity);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerFragment.stickerTypeList.setLayoutManager(manager);
                // The type adapter is created only once and reused on later entries, while a new
                // StickerAdapter is built every time the panel opens.
                if (stickerFragment.stickerTypeAdapter == null) {
                    stickerFragment.stickerTypeAdapter = new StickerTypeAdapter2(stickerFragment);
                }
                stickerFragment.stickerTypeList.setAdapter(stickerFragment.stickerTypeAdapter);
                StickerAdapter adapter = new StickerAdapter(stickerFragment);
                stickerFragment.stickerAdapter = adapter;
                adapter.loadingThumb = stickerFragment.loadingThumb;
                adapter.loadingProgress = stickerFragment.loadingProgress;
                // 第一页的贴纸列表
                RecyclerView firstPage = (RecyclerView) stickerFragment.pageLayouts.get(0).getChildAt(0);
                firstPage.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
                firstPage.setAdapter(stickerFragment.stickerAdapter);
                // The ViewPager keeps up to 30 pages on each side of the current one alive, so
                // switching between sticker categories does not rebuild their lists.
                stickerFragment.stickerPager.setOffscreenPageLimit(30);
                stickerFragment.stickerPager.setCurrentItem(0);
                stickerFragment.stickerPager.setAdapter(stickerFragment.new ViewPagerAdapter());
                stickerFragment.stickerPager.setOnPageChangeListener(new StickerPageChangeListener(stickerFragment));
                stickerFragment.activity.stickerFragment.stickerView.setVisibility(View.VISIBLE);
                stickerFragment.activity.actionImage.setVisibility(View.GONE);
                // The type list is reset to the first entry with an empty type, matching the
                // loadStickers call that follows.
                if (stickerFragment.stickerTypeAdapter != null) {
                    stickerFragment.stickerTypeAdapter.selectedIndex = 0;
                    stickerFragment.stickerTypeAdapter.pendingName = "";
                    stickerFragment.stickerTypeAdapter.notifyDataSetChanged();
                }
                // Loads stickers for the empty type at index 0, matching the adapter state reset
                // just above.
                stickerFragment.loadStickers("", 0);
                // Posted on the window's decor view, so it runs on the UI thread at least 50 ms
                // later, after this method and the click handler have returned.
                stickerFragment.getActivity().getWindow().getDecorView().postDelayed(new StickerInitRunnable(stickerFragment), 50L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化添加文字状态的fragment
     */
    public final void showText() {
        // The text panel uses page 1 and editMode 1; unlike most panels it leaves the action image
        // visible.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(1);
        }
        AddTextFragment textFragment = activity.addTextFragment;
        if (textFragment != null) {
            try {
                textFragment.activity.editMode = 1;
                textFragment.textStickerView.setVisibility(View.VISIBLE);
                // Editing is closed first, and a new text piece is added only when none is
                // current, so opening the panel again keeps the existing piece.
                textFragment.textStickerView.exitEditing();
                if (textFragment.textStickerView.currentTextPiece == null) {
                    textFragment.textStickerView.addTextPiece();
                }
                // Restores the fragment's previous edit state after the text view has been made
                // visible and given a piece.
                textFragment.restoreEdit();
                textFragment.activity.actionImage.setVisibility(View.VISIBLE);
                if (textFragment.styleAdapter != null) {
                    textFragment.styleAdapter.notifyDataSetChanged();
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textFragment.activity.viewPager.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ConvertUtils.dp2px(70.0F);
                textFragment.activity.viewPager.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化边框制作状态的fragment
     */
    public final void showBorder() {
        // The border panel uses page 5 and editMode 5.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(5);
        }
        BorderFragment borderFragment = activity.borderFragment;
        if (borderFragment != null) {
            PuzzleActivity borderActivity = borderFragment.activity;
            borderActivity.editMode = 5;
            // The three round-corner controls are shown only when puzzleMode equals 1 and are
            // hidden for every other value.
            if (borderActivity.puzzleMode == 1) {
                borderFragment.roundLayout.setVisibility(View.VISIBLE);
                borderFragment.roundDivider.setVisibility(View.VISIBLE);
                borderFragment.roundTitle.setVisibility(View.VISIBLE);
            } else {
                borderFragment.roundLayout.setVisibility(View.GONE);
                borderFragment.roundDivider.setVisibility(View.GONE);
                borderFragment.roundTitle.setVisibility(View.GONE);
            }
            borderFragment.activity.actionImage.setVisibility(View.GONE);
            // 记录进入时的边框状态
            borderFragment.lastBorderSize = borderFragment.borderSizeSeekBar.getProgress();
            borderFragment.lastSpace = borderFragment.spaceSeekBar.getProgress();
            borderFragment.lastRound = borderFragment.roundSeekBar.getProgress();
            borderFragment.lastBorderBitmap = borderFragment.puzzleView.getBorderBitmap();
            borderFragment.lastBorderPosition = borderFragment.borderAdapter.selectedPosition;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) borderFragment.activity.viewPager.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConvertUtils.dp2px(70.0F);
            borderFragment.activity.viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化添加标签状态的fragment
     */
    public final void showTag() {
        // The tag panel uses page 7; the rest of its setup is left to the tag fragment's own
        // showTagPanel.
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(7);
        }
        AddTagFragment tagFragment = activity.addTagFragment;
        if (tagFragment != null) {
            tagFragment.showTagPanel();
        }
    }

    @Override
    public void onClick(View view) {
        // Makes the layout panel and content visible, highlights the Layout button, resets the
        // Splice icon and both splice direction icons, and shows the background, border and ratio
        // buttons.
        if (view == btnLayout) { // Layout按钮
            activity.layoutPanel.setVisibility(View.VISIBLE);
            activity.splicePanel.setVisibility(View.GONE);
            btnLayoutIcon.setImageResource(Drawables.ic_layout_select);
            btnLayoutText.setTextColor(getResources().getColor(Colors.accent_color));
            btnSpliceIcon.setImageResource(Drawables.ic_splice);
            btnSpliceText.setTextColor(getResources().getColor(Colors.white_text_color));
            activity.spliceVerticalButton.setImageResource(Drawables.ic_splice_v);
            activity.spliceHorizontalButton.setImageResource(Drawables.ic_splice_h);
            btnBackground.setVisibility(View.VISIBLE);
            btnBorder.setVisibility(View.VISIBLE);
            btnRatio.setVisibility(View.VISIBLE);
            activity.layoutContent.setVisibility(View.VISIBLE);
            activity.spliceContent.setVisibility(View.GONE);
            spliceSelected = false;
        } else if (view == btnSplice) { // Splice按钮
            activity.layoutPanel.setVisibility(View.GONE);
            activity.splicePanel.setVisibility(View.VISIBLE);
            btnLayoutIcon.setImageResource(Drawables.ic_layout);
            btnLayoutText.setTextColor(getResources().getColor(Colors.white_text_color));
            btnSpliceIcon.setImageResource(Drawables.ic_splice_select);
            btnSpliceText.setTextColor(getResources().getColor(Colors.accent_color));
            // Only the first Splice tap after Layout simulates a tap on the vertical splice
            // button; later taps while Splice is already active keep the direction the user chose.
            if (!spliceSelected) {
                activity.spliceVerticalButton.performClick();
                spliceSelected = true;
            }
        } else if (view == btnStickers) { // 贴图按钮
            try {
                // Every tool branch that broadcasts uses this action and the "btn_name" extra; the
                // extra carries the localized button label, so receivers get the text in the
                // current language.
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.stickers));
                // LocalBroadcastManager.sendBroadcast delivers asynchronously on the main looper,
                // so receivers run after this click handler returns, after the panel setup below.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                showStickers();
                MobclickAgent.onEvent(activity, "collage_click_stickers");
            } catch (Exception ignored) {
            }
        } else if (view == btnText) { // 文字按钮
            try {
                // On API 21 and above the text button only calls the activity's openTextEditor,
                // with no broadcast and no analytics event; below 21 it uses the text page in the
                // pager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 5.0
                    if (activity != null) {
                        activity.openTextEditor();
                    }
                } else {
                    Intent intent = new Intent("receiver_btn_click_collage");
                    intent.putExtra("btn_name", getResources().getString(Strings.text));
                    mainImageView.setVisibility(View.GONE);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    showText();
                    MobclickAgent.onEvent(activity, "collage_click_text");
                }
            } catch (Exception e) {
            }
        } else if (view == btnPaint) { // 涂鸦按钮
            try {
                // Doodle mode is turned on in the puzzle view before the broadcast; this branch
                // sets up the doodle page itself rather than through a show method.
                activity.puzzleView.setIsDoodle(true);
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.doodle));
                mainImageView.setVisibility(View.VISIBLE);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                if (activity.viewPager != null) {
                    // The doodle panel uses page 3 and editMode 3.
                    activity.viewPager.setCurrentItem(3);
                }
                DoodleFragment doodleFragment = activity.doodleFragment;
                if (doodleFragment != null) {
                    BaseCommonActivity doodleActivity = doodleFragment.activity;
                    doodleActivity.editMode = 3;
                    doodleActivity.actionImage.setVisibility(View.GONE);
                    // A Handler created with no arguments binds to the current thread's looper,
                    // which is the UI thread during onClick; the init runnable runs at least 80 ms
                    // later.
                    new Handler().postDelayed(new DoodleInitRunnable(doodleFragment), 80L);
                }
                MobclickAgent.onEvent(activity, "collage_click_doodle");
            } catch (Exception e) {
            }
        } else if (view == btnBackground) { // 背景按钮
            try {
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.background));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                if (activity.viewPager != null) {
                    // The background panel uses page 4; the rest of its setup is left to the
                    // fragment's own onShow.
                    activity.viewPager.setCurrentItem(4);
                }
                BackgroundFragment backgroundFragment = activity.backgroundFragment;
                if (backgroundFragment != null) {
                    backgroundFragment.onShow();
                }
                MobclickAgent.onEvent(activity, "collage_click_backgroud");
            } catch (Exception e) {
            }
        } else if (view == btnBorder) { // 边框按钮
            try {
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.border));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                showBorder();
                MobclickAgent.onEvent(activity, "collage_click_border");
            } catch (Exception e) {
            }
        } else if (view == btnRatio) { // 比例按钮
            try {
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.ratio));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                showRatio();
                MobclickAgent.onEvent(activity, "collage_click_ratio");
            } catch (Exception e) {
            }
        } else if (view == btnTag) { // 标签按钮
            try {
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.tag));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                showTag();
                MobclickAgent.onEvent(activity, "collage_click_tag");
            } catch (Exception e) {
            }
        } else if (view == btnFilter) { // 滤镜按钮
            try {
                // The filter source is copied before anything else. A null filterListFragment
                // throws NullPointerException here, so neither the broadcast nor showFilter runs,
                // and the exception is swallowed below.
                activity.filterListFragment.filterSource = activity.filterSource;
                Intent intent = new Intent("receiver_btn_click_collage");
                intent.putExtra("btn_name", getResources().getString(Strings.fliter));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                showFilter();
                MobclickAgent.onEvent(activity, "collage_click_filter");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached layout; a recreated fragment inflates a new view in onCreateView.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView when the view is destroyed makes the next onCreateView inflate again,
        // and onActivityCreated then binds all the view fields to the new layout.
        if (rootView != null) {
            rootView = null;
        }
        if (itemLayout != null) {
            itemLayout = null;
        }
        if (btnBackground != null) {
            btnBackground = null;
        }
    }
}
