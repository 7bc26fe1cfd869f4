/*
 * Runs the sticker panel of the image editor. It shows 36 category pages in a ViewPager, a
 * horizontal category tab list, and one shared sticker grid adapter that is moved onto whichever
 * page is selected. Page 0 lists recently used stickers read from the sticker_table SQLite table,
 * and page 1 lists nineteen built-in asset images. Pages 2 to 35 list downloadable categories kept
 * in folders under the app's files directory; each has a cover that starts a download while its
 * folder is empty and is hidden once the folder holds the file count read from a remote config.
 * onShow enlarges the bottom panel and shifts stickers already placed, and resetStickerState
 * undoes both, so the two must stay exact mirror images. Picking a gallery photo goes through the
 * cutout screen, and onResume adds the result to the recent list and places it on the canvas.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.editor.base.common.util.AppUtils;
import app.update.ImageUtils;
import app.toast.ToastUtil;
import com.blankj.utilcode.util.ConvertUtils;
import toolkit.utils.FileUtils;
import shared.CutoutState;
import imageedit.R;
import editimage.listeners.StickerDatabaseHelper;
import core.image.editor.edit.sticker.StickerItem;

import com.base.common.helper.GridSpacingItemDecoration;
import com.camera.function.main.loading.RotateLoading;
import com.cutout.CutOutEditActivity;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter2;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in public fields because the adapters built in initStickerViews receive this
 * fragment and work with it; StickerTypeAdapter2, for example, calls back into loadStickers
 * through its fragment field. Page index is the shared key across the class: the same number picks
 * the pageLayouts entry, the category folder, the config count, the ready flag and the tab, so all
 * of them must keep the same order.
 */
public class StirckerFragment extends BaseEditFragment {

    /**
     * Set by onCreateView and cleared in onDestroyView. onActivityCreated and initStickerViews
     * look up their views in it, so they only work between those two callbacks.
     */
    public View rootView;
    /**
     * Horizontal category tab list. initStickerViews gives it a new LinearLayoutManager and
     * StickerTypeAdapter2 each time the panel is shown.
     */
    public RecyclerView stickerTypeList;
    /**
     * Holds the 36 prebuilt pages. Its current item is what the download covers' click listener
     * reads to decide which category to fetch.
     */
    public ViewPager stickerPager;
    /**
     * Passed to StickerAdapter together with loadingProgress in initStickerViews, so the adapter
     * can show download progress inside this fragment's layout.
     */
    public RotateLoading loadingThumb;
    public TextView loadingProgress;
    /**
     * Hint shown only on page 0 when sticker_table has no rows; every other page and every
     * non-empty table hides it.
     */
    public LinearLayout addStickerTip;

    /**
     * Path of the gallery photo handed to the cutout screen. onResume uses it only when the cutout
     * left no file at CutoutState.pendingPath, then sets it back to null.
     */
    public String imagePath;
    public InputStream inputStream;
    /**
     * Last bitmap produced by loadBitmap. The most recently placed sticker shares this object, so
     * it is recycled only when the canvas holds no stickers.
     */
    public Bitmap bitmap;
    public AssetManager assetManager;
    /**
     * Set in onCreate to getFilesDir()/PhotoEditor/Sticker. Each downloadable category is a
     * subfolder named after its config key, for example emoji_3d for page 2.
     */
    public String stickerDir;
    /**
     * Created in initStickerViews and used only for decodes from assets; file decodes go through
     * ImageUtils.decodeSampledBitmap instead.
     */
    public BitmapFactory.Options decodeOptions;
    public Paint paint;
    public LinearLayoutManager typeLayoutManager;
    /**
     * The editor's stickerPanel, taken in initStickerViews. getBank returns its placed items,
     * which onShow and resetStickerState shift in opposite directions.
     */
    public StickerView stickerView;
    /**
     * Set from editActivity in onShow. Most methods dereference it without a null check and rely
     * on the surrounding try blocks, so onShow must run before them.
     */
    public BaseCommonActivity activity;

    /**
     * One adapter serves all 36 grids. Its stickerList is the visible list, and its fromAssets and
     * recentMode flags decide how loadBitmap reads a chosen path.
     */
    public StickerAdapter stickerAdapter;
    public StickerTypeAdapter2 stickerTypeAdapter;
    /**
     * 36 prebuilt pages. Child 0 of each is the grid and child 1 the download cover, and every
     * getChildAt(0) or getChildAt(1) in this class depends on that order.
     */
    public ArrayList<RelativeLayout> pageLayouts = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of the fragment. loadStickers and onResume rebuild
     * it from sticker_table before using it.
     */
    public static ArrayList<String> recentStickerPaths = new ArrayList<>();
    /**
     * 8dp converted to pixels once, when the class loads; at density 3 that is 24px between grid
     * cells.
     */
    public static final int gridSpacing = ConvertUtils.dp2px(8.0F);
    public static boolean firstLoad = true;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each "show_download_sticker" broadcast
     * makes every page recheck its folder against the expected counts.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The framework may pass a null intent or action, and both are ignored here rather
            // than compared.
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("show_download_sticker")) {
                    // hideDownloadedTabIcons only ever hides covers, so a broadcast can never
                    // bring back a cover that was already hidden.
                    hideDownloadedTabIcons();
                }
            }
        }
    };

    /**
     * Prepares the download folder path, starts a background fetch of the expected file count for
     * each downloadable category, and registers the download-finished receiver. All of it runs
     * before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onActivityCreated, because the cover listeners and
        // hideDownloadedTabIcons append category folder names to it.
        this.stickerDir = getActivity().getFilesDir() + File.separator + "PhotoEditor" + File.separator + "Sticker";

        // Fetch the expected number of files of every downloadable category
        try {
            // The outer try only guards creating and starting the thread. Anything thrown inside
            // run happens on the worker thread and never reaches the empty catch below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Without a network no request is made, and the StickerTypeAdapter2 counts
                    // keep whatever static values they already hold.
                    if (ImageUtils.isNetworkAvailable(getActivity())) {
                        String requetsURL = "https://stickers.example/emoji/" + "edit_sticker_cfg.txt";
                        // The request completes asynchronously. onSuccess can therefore run after
                        // onActivityCreated has already compared folders against the old counts,
                        // and covers are only rechecked on the next broadcast or the next
                        // onActivityCreated.
                        new GetRequest<String>(requetsURL)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String result = response.body().toString();
                                        if (result != null) {
                                            try {
                                                // Each value is read as a JSON string and then
                                                // parsed, so "emoji_3d":"40" sets emoji3dCount to
                                                // 40. A missing key throws JSONException at that
                                                // line: counts assigned before it keep their new
                                                // values and the rest stay unchanged.
                                                JSONObject jsonObject = new JSONObject(result);
                                                // The keys run in page order, from emoji_3d for page
                                                // 2 down to stars for page 35, matching the folder
                                                // names in the cover listener and in
                                                // hideDownloadedTabIcons.
                                                StickerTypeAdapter2.emoji3dCount = Integer.valueOf(jsonObject.getString("emoji_3d"));
                                                StickerTypeAdapter2.loveCount = Integer.valueOf(jsonObject.getString("love_3d"));
                                                StickerTypeAdapter2.butterflyCount = Integer.valueOf(jsonObject.getString("butterfly"));
                                                StickerTypeAdapter2.headgearCount = Integer.valueOf(jsonObject.getString("headgear"));
                                                StickerTypeAdapter2.lightCount = Integer.valueOf(jsonObject.getString("light"));
                                                StickerTypeAdapter2.universeCount = Integer.valueOf(jsonObject.getString("universe"));
                                                StickerTypeAdapter2.frameCount = Integer.valueOf(jsonObject.getString("frame"));
                                                StickerTypeAdapter2.mosaicCount = Integer.valueOf(jsonObject.getString("mosaic"));
                                                // bubble is page 10. The same word is both the
                                                // config key here and the folder name under
                                                // stickerDir.
                                                StickerTypeAdapter2.bubbleCount = Integer.valueOf(jsonObject.getString("bubble"));
                                                StickerTypeAdapter2.fireworksCount = Integer.valueOf(jsonObject.getString("fireworks"));
                                                StickerTypeAdapter2.christmasCount = Integer.valueOf(jsonObject.getString("christmas"));
                                                StickerTypeAdapter2.animalCount = Integer.valueOf(jsonObject.getString("animal"));
                                                StickerTypeAdapter2.paintingCount = Integer.valueOf(jsonObject.getString("painting"));
                                                StickerTypeAdapter2.halloweenCount = Integer.valueOf(jsonObject.getString("halloween"));
                                                StickerTypeAdapter2.travelCount = Integer.valueOf(jsonObject.getString("travel"));
                                                StickerTypeAdapter2.arttextCount = Integer.valueOf(jsonObject.getString("arttext"));
                                                StickerTypeAdapter2.fruitCount = Integer.valueOf(jsonObject.getString("fruit"));
                                                // text is page 19, the folder the cover listener
                                                // lists when currentTab is 19.
                                                StickerTypeAdapter2.textCount = Integer.valueOf(jsonObject.getString("text"));
                                                StickerTypeAdapter2.tagCount = Integer.valueOf(jsonObject.getString("tag"));
                                                StickerTypeAdapter2.colorCount = Integer.valueOf(jsonObject.getString("color"));
                                                StickerTypeAdapter2.abstractCount = Integer.valueOf(jsonObject.getString("abstract"));
                                                StickerTypeAdapter2.arrowCount = Integer.valueOf(jsonObject.getString("arrow"));
                                                StickerTypeAdapter2.alienCount = Integer.valueOf(jsonObject.getString("alien"));
                                                StickerTypeAdapter2.drinkCount = Integer.valueOf(jsonObject.getString("drink"));
                                                StickerTypeAdapter2.weatherCount = Integer.valueOf(jsonObject.getString("weather"));
                                                // heart_love (page 27) and heart (page 33) are
                                                // separate keys and folders with separate counts.
                                                StickerTypeAdapter2.heartLoveCount = Integer.valueOf(jsonObject.getString("heart_love"));
                                                StickerTypeAdapter2.diaryLoveCount = Integer.valueOf(jsonObject.getString("diary_love"));
                                                StickerTypeAdapter2.waveCount = Integer.valueOf(jsonObject.getString("wave"));
                                                StickerTypeAdapter2.emojisCount = Integer.valueOf(jsonObject.getString("emojis"));
                                                StickerTypeAdapter2.faceCount = Integer.valueOf(jsonObject.getString("face"));
                                                StickerTypeAdapter2.glassCount = Integer.valueOf(jsonObject.getString("glass"));
                                                StickerTypeAdapter2.heartCount = Integer.valueOf(jsonObject.getString("heart"));
                                                StickerTypeAdapter2.shinesCount = Integer.valueOf(jsonObject.getString("shines"));
                                                // stars is the last key and belongs to page 35, the
                                                // final page.
                                                StickerTypeAdapter2.starsCount = Integer.valueOf(jsonObject.getString("stars"));
                                            } catch (JSONException e) { }
                                        }
                                    }
                                });
                    }
                }
            }).start();
        } catch (Exception e) {}

        // Listen for finished sticker downloads to hide the download icons
        IntentFilter intentFilter = new IntentFilter();
        // Must equal the action string checked in onReceive, or the receiver would be registered
        // but would never act.
        intentFilter.addAction("show_download_sticker");
        // LocalBroadcastManager only delivers broadcasts sent within this process. onDestroy has
        // to unregister this same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.downloadReceiver, intentFilter);

    }

    /**
     * Builds the 36 pages, applies grid layout rules the first time, wires every download cover to
     * the download check, and hides covers of categories already complete. Any Exception or
     * OutOfMemoryError drops the panel back to its closed state through resetStickerState.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // rootView was set by onCreateView, which the fragment lifecycle runs before this
            // callback.
            loadingThumb = rootView.findViewById(R.id.loading_thumb);
            loadingProgress = rootView.findViewById(R.id.loading_thumb_progress);
            addStickerTip = rootView.findViewById(R.id.add_custom_sticker_tip);
            RelativeLayout.LayoutParams addStickerTipLayParm = (RelativeLayout.LayoutParams) addStickerTip.getLayoutParams();
            // Half of 70dp, the collapsed panel height used in resetStickerState. At density 2,
            // dp2px(70) is 140px, so the margin is 70px.
            addStickerTipLayParm.bottomMargin = ConvertUtils.dp2px(70.0F) / 2;
            addStickerTip.setLayoutParams(addStickerTipLayParm);
            // setup viewpager
            if (!pageLayouts.isEmpty()) {
                // A second onActivityCreated, after a new view, would otherwise append 36 more
                // pages, and indices 0 to 35 would keep pointing at the old, detached layouts.
                pageLayouts.clear();
                firstLoad = true;
            }
            // 36 must match ViewPagerAdapter.getCount, the listener loop below and the loop in
            // hideDownloadedTabIcons.
            for (int i = 0; i < 36; i++) {
                final RelativeLayout pageLayout = new RelativeLayout(getActivity());
                pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The grid starts without a layout manager, and a RecyclerView without one lays
                // out no items. initStickerViews attaches one for page 0 and onPageSelected for
                // every other page.
                RecyclerView gridTitle = new RecyclerView(getActivity());
                // These plain ViewGroup params are turned into RelativeLayout.LayoutParams when
                // the view is added to the RelativeLayout, which is what lets the later cast in
                // the firstLoad block succeed.
                gridTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                gridTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
                gridTitle.setHorizontalScrollBarEnabled(false);
                // Added after the grid, so it is drawn on top of it. Once setOnClickListener makes
                // it clickable, it takes the touches aimed at the grid until it is hidden.
                ImageView downloadIcon = new ImageView(getActivity());
                downloadIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 15dp of horizontal and 10dp of vertical padding keep the CENTER_INSIDE cover
                // image away from the page edges.
                downloadIcon.setPadding(ConvertUtils.dp2px(15.0F),
                        ConvertUtils.dp2px(10.0F),
                        ConvertUtils.dp2px(15.0F),
                        ConvertUtils.dp2px(10.0F));
                downloadIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // An opaque bar-colored background, so nothing of the grid underneath shows
                // through while the cover is visible.
                downloadIcon.setBackgroundResource(R.color.top_and_bottom_bar_color);

                // Pages 0 (recent) and 1 (built-in assets) have nothing to download, so their
                // cover is never shown.
                if (i == 0) {
                    downloadIcon.setImageResource(0);
                    downloadIcon.setVisibility(View.GONE);
                } else if (i == 1) {
                    downloadIcon.setImageResource(0);
                    downloadIcon.setVisibility(View.GONE);
                } else {
                    // Pages 2 to 35 keep this cover until hideDownloadedTabIcons finds their
                    // folder complete.
                    downloadIcon.setImageResource(R.drawable.sticker_download_cover);
                }

                // Child order is fixed here: index 0 is the grid and index 1 is the cover.
                pageLayout.addView(gridTitle);
                pageLayout.addView(downloadIcon);
                pageLayouts.add(pageLayout);
            }

            // firstLoad is static. The grid position rules and spacing are applied by the first
            // onActivityCreated after process start, after onDestroy, which sets the flag back
            // to true, or when the pages are rebuilt.
            if (firstLoad) {
                // Cleared at once, so later onActivityCreated calls skip the block while the flag
                // stays false.
                firstLoad = false;
                for (int i = 0; i < 36; i++) {
                    switch (i) {
                        // Case 0 has no break, so page 0 runs its own block and then the case 1
                        // block. It adds the same two rules again and receives its spacing
                        // decoration there.
                        case 0:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            // Pins the wrap-content grid to the top of the page and centers it
                            // horizontally.
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                        }
                        case 1:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            // The 5 matches the five spans of the StaggeredGridLayoutManager set
                            // later. Every addItemDecoration call on the same RecyclerView adds
                            // one more decoration and the offsets stack, which the firstLoad gate
                            // prevents for these grids.
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        // Cases 2 to 35 repeat case 1 unchanged, so every page ends up with the
                        // same top-center rules and one spacing decoration.
                        case 2:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 3:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 4:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 5:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 6:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 7:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 8:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 9:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 10:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 11:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 12:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 13:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        // The case label is only the page index; the body does not depend on which
                        // category the page holds.
                        case 14:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 15:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 16:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 17:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 18:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 19:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 20:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 21:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 22:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 23:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 24:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 25:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 26:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 27:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 28:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 29:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 30:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 31:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 32:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 33:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        case 34:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                        // Page 35 is the last. Adding a page means adding a case here as well as
                        // growing every other 36 in the class.
                        case 35:
                        {
                            RecyclerView gridView = (RecyclerView) pageLayouts.get(i).getChildAt(0);
                            RelativeLayout.LayoutParams gridViewLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                            gridViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            gridViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            gridView.setLayoutParams(gridViewLP);
                            gridView.addItemDecoration(new GridSpacingItemDecoration(5, gridSpacing, false));
                            break;
                        }
                    }
                }
            }

            // setup click event for viewpager download icon
            for (int i = 0; i < 36; i++) {
                // Every cover gets the same listener. The listener reads the pager's current item,
                // not the loop index, so a programmatic performClick from onPageSelected acts on
                // the page that was just selected, because getCurrentItem already returns it
                // there.
                pageLayouts.get(i).getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tabs 0 and 1 match no branch below, so clicking or selecting them never
                        // starts a download.
                        int currentTab = stickerPager.getCurrentItem();
                        if (currentTab == 2) {
                            // Any file in the folder is enough to skip the download here, while
                            // hideDownloadedTabIcons needs the full expected count before it hides
                            // the cover.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "emoji_3d"));
                            if (stickers.size() > 0) {
                            } else {
                                // The download and its progress display are handled in
                                // StickerAdapter, which received loadingThumb and loadingProgress
                                // in initStickerViews.
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 3) {
                            // Tab 3 uses the love_3d folder, the same name as its config key in
                            // onCreate.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "love_3d"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 4) {
                            // From tab 4 on, the folder name equals the config key read in
                            // onCreate, for example butterfly.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "butterfly"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 5) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "headgear"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 6) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "light"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 7) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "universe"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 8) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "frame"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 9) {
                            // Tab 9 uses the mosaic folder; its completeness is judged against
                            // mosaicCount.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "mosaic"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 10) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "bubble"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 11) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "fireworks"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 12) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "christmas"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 13) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "animal"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 14) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "painting"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 15) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "halloween"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 16) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "travel"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 17) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "arttext"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 18) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "fruit"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 19) {
                            // Tab 19 uses the text folder, and the grid for it is controlled by
                            // textReady in loadStickers.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "text"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 20) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "tag"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 21) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "color"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 22) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "abstract"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 23) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "arrow"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 24) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "alien"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 25) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "drink"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 26) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "weather"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 27) {
                            // Tab 27 uses heart_love. Tab 33 below uses heart, a different folder.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "heart_love"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 28) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "diary_love"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 29) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "wave"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 30) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "emojis"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 31) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "face"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 32) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "glass"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 33) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "heart"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 34) {
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "shines"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        } else if (currentTab == 35) {
                            // Tab 35, the last category, reads the stars folder.
                            ArrayList<File> stickers = (ArrayList<File>) FileUtils.listFiles(new File(stickerDir + File.separator + "stars"));
                            if (stickers.size() > 0) {
                            } else {
                                stickerAdapter.downloadCategory(getActivity(), "", currentTab, currentTab);
                            }
                        }


                    }
                });
            }
            // hide downloaded tab icons on load
            hideDownloadedTabIcons();

        } catch (Exception | OutOfMemoryError ex) {
            // Returns the editor to its non-sticker state and shows the generic error toast. If
            // activity is still null, resetStickerState throws and the inner catch swallows it.
            try {
                resetStickerState();
                ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {}
        }
    }

    /**
     * Hides the cover of each page from 2 to 35 whose folder exists and holds exactly the expected
     * number of entries. For example, if emoji3dCount is 40, an emoji_3d folder with 40 entries
     * hides page 2's cover, while 39 or 41 leave it showing. Covers are never made visible again
     * here.
     */
    public final void hideDownloadedTabIcons() {
        // Iterations 0 and 1 match no branch, so the built-in pages are left as onActivityCreated
        // set them.
        for (int i = 0; i < 36; i++) {
            if (i == 2) {
                File stickers = new File(stickerDir + File.separator + "emoji_3d");
                // listFiles counts both files and subfolders directly inside the category folder,
                // and the count is compared with the value fetched in onCreate.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.emoji3dCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 3) {
                File stickers = new File(stickerDir + File.separator + "love_3d");
                // Page 3 compares love_3d against loveCount.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.loveCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 4) {
                File stickers = new File(stickerDir + File.separator + "butterfly");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.butterflyCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 5) {
                File stickers = new File(stickerDir + File.separator + "headgear");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.headgearCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 6) {
                File stickers = new File(stickerDir + File.separator + "light");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.lightCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 7) {
                File stickers = new File(stickerDir + File.separator + "universe");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.universeCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 8) {
                File stickers = new File(stickerDir + File.separator + "frame");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.frameCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 9) {
                File stickers = new File(stickerDir + File.separator + "mosaic");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.mosaicCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 10) {
                File stickers = new File(stickerDir + File.separator + "bubble");
                // Page 10 compares the bubble folder against bubbleCount.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.bubbleCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 11) {
                File stickers = new File(stickerDir + File.separator + "fireworks");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.fireworksCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 12) {
                File stickers = new File(stickerDir + File.separator + "christmas");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.christmasCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 13) {
                File stickers = new File(stickerDir + File.separator + "animal");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.animalCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 14) {
                File stickers = new File(stickerDir + File.separator + "painting");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.paintingCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 15) {
                File stickers = new File(stickerDir + File.separator + "halloween");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.halloweenCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 16) {
                File stickers = new File(stickerDir + File.separator + "travel");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.travelCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 17) {
                File stickers = new File(stickerDir + File.separator + "arttext");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.arttextCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 18) {
                File stickers = new File(stickerDir + File.separator + "fruit");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.fruitCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 19) {
                File stickers = new File(stickerDir + File.separator + "text");
                // Page 19 compares the text folder against textCount.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.textCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 20) {
                File stickers = new File(stickerDir + File.separator + "tag");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.tagCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 21) {
                File stickers = new File(stickerDir + File.separator + "color");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.colorCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 22) {
                File stickers = new File(stickerDir + File.separator + "abstract");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.abstractCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 23) {
                File stickers = new File(stickerDir + File.separator + "arrow");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.arrowCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 24) {
                File stickers = new File(stickerDir + File.separator + "alien");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.alienCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 25) {
                File stickers = new File(stickerDir + File.separator + "drink");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.drinkCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 26) {
                File stickers = new File(stickerDir + File.separator + "weather");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.weatherCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 27) {
                File stickers = new File(stickerDir + File.separator + "heart_love");
                // Page 27 compares heart_love against heartLoveCount, not against heartCount,
                // which page 33 uses.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.heartLoveCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 28) {
                File stickers = new File(stickerDir + File.separator + "diary_love");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.diaryLoveCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 29) {
                File stickers = new File(stickerDir + File.separator + "wave");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.waveCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 30) {
                File stickers = new File(stickerDir + File.separator + "emojis");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.emojisCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 31) {
                File stickers = new File(stickerDir + File.separator + "face");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.faceCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 32) {
                File stickers = new File(stickerDir + File.separator + "glass");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.glassCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 33) {
                File stickers = new File(stickerDir + File.separator + "heart");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.heartCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 34) {
                File stickers = new File(stickerDir + File.separator + "shines");
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.shinesCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            } else if (i == 35) {
                File stickers = new File(stickerDir + File.separator + "stars");
                // Page 35 compares stars against starsCount, the last of the fetched counts.
                if (stickers.exists() && stickers.listFiles().length == StickerTypeAdapter2.starsCount) {
                    pageLayouts.get(i).getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the panel layout only when no view is cached. onDestroyView clears rootView, so
     * each new view lifecycle inflates a fresh one.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // With a null root, the layout_ attributes on the layout's root element are not
            // applied; the container the fragment is placed in decides the size.
            rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        }
        return rootView;
    }

    /**
     * Decodes the image for a sticker path into the bitmap field. Asset paths are used for the
     * built-in page and for watermark entries, and file paths for recent and downloaded stickers.
     */
    public final Bitmap loadBitmap(final String stickerPath) {
        try {
            // Only page 1 sets fromAssets true with recentMode false, so only built-in stickers
            // take this branch.
            if (this.stickerAdapter.fromAssets && !this.stickerAdapter.recentMode) {
                assetManager = getResources().getAssets();
                inputStream = assetManager.open(stickerPath);
                // decodeOptions asks for RGB_565, a 16-bit-per-pixel preference that halves memory
                // against ARGB_8888 wherever the decoder can honor it.
                bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                inputStream.close();
            } else {
                // In recent and downloaded modes, a path containing stickers/watermark is still an
                // asset path: the recent list keeps such entries without a file check, so they
                // must be opened from assets here.
                if (stickerPath.contains("stickers/watermark")) {
                    assetManager = getResources().getAssets();
                    inputStream = assetManager.open(stickerPath);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                    inputStream.close();
                } else {
                    // All other paths are file paths, such as cutout results or downloaded
                    // category files, and are decoded at a sampled size by ImageUtils.
                    bitmap = ImageUtils.decodeSampledBitmap(getActivity(), stickerPath);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // On failure the field itself is cleared, so an earlier bitmap is no longer referenced
            // from here.
            bitmap = null;
        }
        // The result is the bitmap field, not a local. When decoding throws, null is returned
        // instead. The last placed sticker receives this same
        // object, and resetStickerState recycles it.
        return bitmap;
    }

    public void onStickerPanelHide() {
    }

    /**
     * Either opens the system gallery picker (loadFromGallery true) or places the sticker at
     * stickerPath on the canvas and shows the commit button. Failures, including a null activity,
     * are swallowed.
     */
    public void selectSticker(String stickerPath, boolean loadFromGallery) {
        try {
            if (loadFromGallery) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 272 is what onActivityResult checks, so the two numbers must stay
                // equal.
                startActivityForResult(photoPickerIntent, 272);
                getActivity().overridePendingTransition(R.anim.activity_in, 0);
            } else {
                if (stickerView != null) {
                    // The sticker is given its path, the bitmap from loadBitmap (null if decoding
                    // failed) and the displayed image's bitmap rect size.
                    stickerView.addSticker(stickerPath,
                            loadBitmap(stickerPath),
                            activity.mainImage.getBitmapRect().width(),
                            activity.mainImage.getBitmapRect().height());
                }
                // Runs even when stickerView is null, so the commit button can appear without a
                // sticker having been added.
                if (activity.btnCommit != null) {
                    activity.btnCommit.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {}
    }

    /** Entering the sticker tool (main menu): the panel works on the editor screen. */
    @Override
    public void onShow() {
        // activity must be set first, because initStickerViews and everything after it read it.
        activity = editActivity;
        initStickerViews();
    }

    /**
     * Expands the bottom panel to 190dp, wires the tab list, the shared sticker adapter and the
     * pager, opens the recent page, then switches to the built-in page 50ms later. It also shifts
     * placed stickers and hides the text and tag panels, all reversed by resetStickerState.
     */
    public void initStickerViews() {
        try {
            // Must come before loadStickers below, which returns early unless editMode is 1 on the
            // editor or 2 on the collage screen.
            activity.editMode = 1;
            if (activity != null) {
                // A new options object each time the panel opens; loadBitmap passes it to every
                // asset decode.
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                paint = new Paint();
                paint.setDither(true);
                paint.setFilterBitmap(true);
                PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.bottomGallery.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // 190dp while the sticker panel is open; resetStickerState sets it back to 70dp.
                layoutParams.height = ConvertUtils.dp2px(190.0F);
                activity.bottomGallery.setLayoutParams(layoutParams);
                stickerView = activity.stickerPanel;
                stickerPager = rootView.findViewById(R.id.sticker_pager);
                stickerTypeList = rootView.findViewById(R.id.stickers_type_list);
                // setup sticker category tab
                typeLayoutManager = new LinearLayoutManager(getContext());
                // Horizontal, so the category tabs form one scrolling row that onPageSelected
                // keeps in step with the pager.
                typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerTypeList.setLayoutManager(typeLayoutManager);
                stickerTypeAdapter = new StickerTypeAdapter2(this);
                stickerTypeList.setAdapter(stickerTypeAdapter);
                // setup sticker image list [set downloader view and progress text for all category]
                stickerAdapter = new StickerAdapter(this);
                // A new adapter is created on every onShow. Grids of pages not yet reselected may
                // still hold an adapter from an earlier show until onPageSelected attaches the
                // current one.
                stickerAdapter.loadingThumb = loadingThumb;
                stickerAdapter.loadingProgress = loadingProgress;
                // setup view pager and adapter
                RecyclerView gridView = (RecyclerView) pageLayouts.get(0).getChildAt(0);
                // Five vertical columns, matching the 5 used for the spacing decoration in
                // onActivityCreated.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
                gridView.setLayoutManager(staggeredGridLayoutManager);
                gridView.setAdapter(stickerAdapter);
                // A limit of 36 is more than the 35 neighbours any page can have, so all pages
                // stay instantiated and the cached layouts are not removed on swipes.
                stickerPager.setOffscreenPageLimit(36);
                stickerPager.setCurrentItem(0);
                // The adapter hands out the prebuilt pageLayouts rather than inflating new pages.
                stickerPager.setAdapter(new ViewPagerAdapter());
                stickerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int position, final float positionOffset,
                            final int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // Runs the cover listener for the new page even if the cover is hidden,
                        // because performClick calls the listener regardless of visibility. This
                        // starts a download for an empty downloadable category.
                        pageLayouts.get(position).getChildAt(1).performClick();
                        RecyclerView gridView = (RecyclerView) pageLayouts.get(position).getChildAt(0);
                        // A LayoutManager can belong to only one RecyclerView, so each selected
                        // page needs its own before the shared adapter is attached to its grid.
                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
                        gridView.setLayoutManager(staggeredGridLayoutManager);
                        gridView.setAdapter(stickerAdapter);
                        // Keeps the tab row aligned with swipes, so the selected page's tab
                        // scrolls into view.
                        stickerTypeList.scrollToPosition(position);
                        stickerTypeAdapter.selectCategory(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(final int state) {

                    }
                });
            } else if (getActivity() != null) {
                try {
                    ToastUtil.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {}
            }
            if (stickerView != null) {
                stickerView.setVisibility(View.VISIBLE);
            }
            // Commit stays hidden until a sticker is added or placed stickers are found below.
            activity.btnCommit.setVisibility(View.GONE);
            activity.compareBtn.setVisibility(View.GONE);
            if (stickerTypeAdapter != null) {
                // The tab selection is reset to 0 before the recent page loads, so the tab row
                // matches the list about to be shown.
                stickerTypeAdapter.selectedIndex = 0;
                stickerTypeAdapter.pendingName = "";
                stickerTypeAdapter.notifyDataSetChanged();
            }
            // Builds the recent list and sets the hint's visibility; it gets past the editMode
            // check because editMode was set to 1 above.
            loadStickers("", 0);
            // Posted to the decor view, so after about 50ms on the UI thread the panel moves to
            // page 1. The null check covers a view destroyed before the delay ends.
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerTypeAdapter2 stickerTypeAdapter = StirckerFragment.this.stickerTypeAdapter;
                    if (stickerTypeAdapter != null) {
                        stickerTypeAdapter.selectedIndex = 1;
                        stickerTypeAdapter.notifyDataSetChanged();
                        // fragment here is this same fragment, so this is a plain loadStickers
                        // call for the built-in asset set.
                        stickerTypeAdapter.fragment.loadStickers("stickers/watermark", 1);
                    }
                }
            }, 50L);
        } catch (Exception e) {}
        try {
            // shift the stickers already placed to match the taller panel
            LinkedHashMap<Integer, StickerItem> addItems = stickerView.getBank();
            // Each placed sticker shrinks by 4dp in both directions and moves 5dp right and 75dp
            // up. At density 3 that is -12px in size and +15px, -225px in position;
            // resetStickerState applies exactly the opposite amounts.
            if (addItems.size() > 0) {
                for (Integer id : addItems.keySet()) {
                    StickerItem item = addItems.get(id);
                    item.resizeBy(-ConvertUtils.dp2px(4.0F), -ConvertUtils.dp2px(4.0F));
                    item.moveBy(ConvertUtils.dp2px(5.0F), -ConvertUtils.dp2px(75.0F));
                }
                stickerView.requestLayout();
                stickerView.invalidate();
                // Stickers already on the canvas can be committed, so the commit button returns.
                activity.btnCommit.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
        try {
            // Text and tag panels that hold content are hidden while stickers are edited;
            // resetStickerState shows them again.
            if (activity.textStickerPanel.getChildCount() > 0) {
                activity.textStickerPanel.setVisibility(View.GONE);
            }
            if (activity.tagStickerPanel.getChildCount() > 0) {
                activity.tagStickerPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    /**
     * Pager adapter over the 36 cached page layouts. Each page's view is also its key object.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must equal the size of pageLayouts; positions beyond it have no layout to return.
            return 36;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a view matches only its own key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                final RelativeLayout pageLayout = pageLayouts.get(position);
                // The cached layout is attached to the pager here; an exception in this step makes
                // the method return null.
                container.addView(pageLayout);
                return pageLayout;
            } catch (Exception e) {}
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            try {
                // Only detaches the view. The layout stays in pageLayouts and is reattached the
                // next time the page is instantiated.
                container.removeView((View) object);
            } catch (Exception e) {}
        }
    }

    /** A collage sticker pack (StickerTypeAdapter row position) was picked: its folder fills the sticker grid. */
    public void onStickerTypeSelected(String path, int position) {
        // Without an adapter there is nothing to fill, and the call does nothing.
        if (stickerAdapter != null) {
            // Both flags false make loadBitmap decode the chosen paths from storage, except
            // watermark paths.
            stickerAdapter.fromAssets = false;
            stickerAdapter.recentMode = false;
            // Cleared first, so the loaded folder replaces the list instead of being appended to
            // it.
            stickerAdapter.stickerList.clear();
            stickerAdapter.loadCategory(path);
            stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the shared adapter for one page. Page 0 gets the recent stickers from sticker_table,
     * page 1 gets nineteen asset names under categoryPath, and pages 2 to 35 get either the
     * category folder or the placeholder thumbnail URLs. The hint is updated first, even when the
     * editMode check then returns early.
     */
    public void loadStickers(String categoryPath, int position) {
        if (position == 0) {
            // Only the row count is needed here: one or more rows hide the hint, an empty table
            // shows it.
            SQLiteDatabase db = StickerDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
            Cursor cusor = db.query("sticker_table", null, null, null, null, null, null, null);
            if (cusor != null && cusor.getCount() > 0) {
                addStickerTip.setVisibility(View.GONE);
            } else {
                addStickerTip.setVisibility(View.VISIBLE);
            }
            cusor.close();
        } else {
            addStickerTip.setVisibility(View.GONE);
        }
        // Only the sticker mode continues past this point: 1 on the editor, 2 on the collage (its
        // menu's page number). With activity null the update still proceeds.
        if (activity != null && activity.editMode != (activity instanceof PuzzleActivity ? 2 : 1)) {
            return;
        }
        if (stickerPager != null) {
            // If the page actually changes, the pager fires onPageSelected, which moves the shared
            // adapter to that page's grid and runs its cover's download check.
            stickerPager.setCurrentItem(position);
        }
        if (stickerAdapter != null) {
            // Every branch starts from an empty list, so the grid never mixes two pages.
            stickerAdapter.stickerList.clear();
            if (position == 0) {
                // fromAssets true with recentMode true still sends loadBitmap down the file
                // branch, which opens watermark entries from assets and everything else as files.
                stickerAdapter.fromAssets = true;
                stickerAdapter.recentMode = true;
                SQLiteDatabase db = StickerDatabaseHelper.getInstance(stickerAdapter.fragment.getActivity()).getReadableDatabase();
                Cursor cusor = db.query("sticker_table", null, null, null, null, null, null, null);
                if (cusor != null && cusor.getCount() > 0) {
                    // The empty first entry comes before every recent list, including an empty
                    // one. onResume builds the same shape, and that is why the newest sticker sits
                    // at index 1.
                    stickerAdapter.stickerList.add("");
                    // The static list is rebuilt from the table on each visit, so it does not keep
                    // entries from an earlier instance.
                    recentStickerPaths.clear();
                    while (cusor.moveToNext()) {
                        String stickerPath = cusor.getString(cusor.getColumnIndexOrThrow("sticker_path_name"));
                        if (stickerPath != null) {
                            // Watermark entries are asset paths, not files on storage, so they are
                            // kept without an existence check.
                            if (stickerPath.contains("stickers/watermark")) {
                                recentStickerPaths.add(stickerPath);
                            } else {
                                // Rows whose file no longer exists are deleted from sticker_table,
                                // so a cutout image removed from storage leaves the recent list
                                // for good.
                                if (AppUtils.fileExists(stickerAdapter.fragment.getActivity(), stickerPath)) {
                                    recentStickerPaths.add(stickerPath);
                                } else {
                                    db.delete("sticker_table", " sticker_path_name = ? ", new String[]{stickerPath});
                                }
                            }
                        }
                    }
                    cusor.close();
                    ArrayList<String> paths = new ArrayList<>();
                    paths.addAll(recentStickerPaths);
                    // Rows read as [a, b, c] become the list ["", c, b, a], so the row read last
                    // comes first.
                    Collections.reverse(paths);
                    for (String path : paths) {
                        stickerAdapter.stickerList.add(path);
                    }
                } else {
                    if (cusor != null) {
                        cusor.close();
                    }
                    // An empty table still leaves one empty entry, which keeps page 0's list shape
                    // the same as the non-empty case.
                    stickerAdapter.stickerList.add("");
                }
            } else if (position == 1) {
                // Built-in assets: loadBitmap opens these paths with the AssetManager.
                stickerAdapter.fromAssets = true;
                stickerAdapter.recentMode = false;
                // 10 A, 5 B and 4 C names make 19 entries. With categoryPath "stickers/watermark"
                // the first is "stickers/watermark/A01.png".
                String[] stickers = new String[] {
                        categoryPath + "/A01.png",
                        categoryPath + "/A02.png",
                        categoryPath + "/A03.png",
                        categoryPath + "/A04.png",
                        categoryPath + "/A05.png",
                        categoryPath + "/A06.png",
                        categoryPath + "/A07.png",
                        categoryPath + "/A08.png",
                        categoryPath + "/A09.png",
                        categoryPath + "/A10.png",
                        categoryPath + "/B01.png",
                        categoryPath + "/B02.png",
                        categoryPath + "/B03.png",
                        categoryPath + "/B04.png",
                        categoryPath + "/B05.png",
                        categoryPath + "/C01.png",
                        categoryPath + "/C02.png",
                        categoryPath + "/C03.png",
                        categoryPath + "/C04.png"
                };
                Collections.addAll(stickerAdapter.stickerList, stickers);
            } else {
                // Downloadable categories are read from storage. While a category's ready flag is
                // unset, the grid shows StickerTypeAdapter2.thumbnailUrls instead. The
                // position-to-flag mapping must match the tab order.
                stickerAdapter.fromAssets = false;
                // recentMode false together with fromAssets false makes loadBitmap read every
                // non-watermark path from storage.
                stickerAdapter.recentMode = false;
                try {
                    // For example, position 2 with emoji3dReady false fills the grid with every
                    // entry of thumbnailUrls; once the flag is true, loadCategory reads
                    // categoryPath instead.
                    if (position == 2) {
                        if (StickerTypeAdapter2.emoji3dReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 3) {
                        // Page 3 checks loveReady, the flag paired with loveCount and the love_3d
                        // folder.
                        if (StickerTypeAdapter2.loveReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 4) {
                        if (StickerTypeAdapter2.butterflyReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 5) {
                        if (StickerTypeAdapter2.headgearReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 6) {
                        if (StickerTypeAdapter2.lightReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 7) {
                        if (StickerTypeAdapter2.universeReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 8) {
                        if (StickerTypeAdapter2.frameReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 9) {
                        if (StickerTypeAdapter2.mosaicReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 10) {
                        // Page 10 checks bubbleReady.
                        if (StickerTypeAdapter2.bubbleReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 11) {
                        if (StickerTypeAdapter2.fireworksReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 12) {
                        if (StickerTypeAdapter2.christmasReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 13) {
                        if (StickerTypeAdapter2.animalReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 14) {
                        if (StickerTypeAdapter2.paintingReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 15) {
                        if (StickerTypeAdapter2.halloweenReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 16) {
                        if (StickerTypeAdapter2.travelReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }else if (position == 17) {
                        if (StickerTypeAdapter2.arttextReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 18) {
                        if (StickerTypeAdapter2.fruitReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 19) {
                        // Page 19 checks textReady; a position beyond 35 matches no branch and
                        // leaves the list empty.
                        if (StickerTypeAdapter2.textReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 20) {
                        if (StickerTypeAdapter2.tagReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 21) {
                        if (StickerTypeAdapter2.colorReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 22) {
                        if (StickerTypeAdapter2.abstractReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 23) {
                        if (StickerTypeAdapter2.arrowReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 24) {
                        if (StickerTypeAdapter2.alienReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 25) {
                        if (StickerTypeAdapter2.drinkReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 26) {
                        if (StickerTypeAdapter2.weatherReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 27) {
                        // Page 27 checks heartLoveReady, separate from heartReady on page 33.
                        if (StickerTypeAdapter2.heartLoveReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    } else if (position == 28) {
                        if (StickerTypeAdapter2.diaryLoveReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 29) {
                        if (StickerTypeAdapter2.waveReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 30) {
                        if (StickerTypeAdapter2.emojisReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 31) {
                        if (StickerTypeAdapter2.faceReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 32) {
                        if (StickerTypeAdapter2.glassReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 33) {
                        if (StickerTypeAdapter2.heartReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 34) {
                        if (StickerTypeAdapter2.shinesReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                    else if (position == 35) {
                        // Page 35 checks starsReady, the last of the ready flags.
                        if (StickerTypeAdapter2.starsReady) {
                            stickerAdapter.loadCategory(categoryPath);
                        } else {
                            for (int i = 0; i < StickerTypeAdapter2.thumbnailUrls.size(); i ++) {
                                stickerAdapter.stickerList.add(StickerTypeAdapter2.thumbnailUrls.get(i));
                            }
                        }
                    }
                } catch (Exception e) { }
            }
            // The first refresh redraws the new list with the old selection; after
            // selectedPosition is set to -1, the second leaves no item marked as selected.
            stickerAdapter.notifyDataSetChanged();
            stickerAdapter.selectedPosition = -1;
            stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the sticker tool. It leaves editMode, clears the tab and grid selection, shows the
     * text and tag panels again, reverses the shifts made in initStickerViews and collapses the
     * bottom panel to 70dp. With nothing placed, it also clears the sticker view and frees the
     * last decoded bitmap.
     */
    public void resetStickerState() {
        // With editMode 0, loadStickers returns early after updating the hint until onShow sets 1
        // again.
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.bottomBtnLayout.setVisibility(View.GONE);
        activity.currentEditName.setText("");
        if (stickerTypeAdapter != null) {
            stickerTypeAdapter.selectedIndex = 0;
            stickerTypeAdapter.pendingName = "";
            stickerTypeAdapter.notifyDataSetChanged();
        }
        if (stickerAdapter != null) {
            // -1 leaves no grid item marked as selected.
            stickerAdapter.selectedPosition = -1;
            stickerAdapter.notifyDataSetChanged();
        }
        activity.btnCommit.setVisibility(View.GONE);
        try {
            // Panels that hold content come back into view once the sticker tool closes.
            if (activity.textStickerPanel.getChildCount() > 0) {
                activity.textStickerPanel.setVisibility(View.VISIBLE);
            }
            if (activity.tagStickerPanel.getChildCount() > 0) {
                activity.tagStickerPanel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
        try {
            // move the placed stickers back for the collapsed panel
            LinkedHashMap<Integer, StickerItem> addItems = stickerView.getBank();
            // Each placed sticker grows by 4dp in both directions and moves 5dp left and 75dp
            // down, which cancels the shift in initStickerViews; at density 3 that is +12px in
            // size and -15px, +225px in position.
            if (addItems.size() > 0) {
                for (Integer id : addItems.keySet()) {
                    StickerItem item = addItems.get(id);
                    item.resizeBy(ConvertUtils.dp2px(4.0F), ConvertUtils.dp2px(4.0F));
                    item.moveBy(-ConvertUtils.dp2px(5.0F), ConvertUtils.dp2px(75.0F));
                }
                stickerView.requestLayout();
                stickerView.invalidate();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.bottomGallery.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // 70dp is the collapsed height; initStickerViews sets 190dp while the panel is
                // open.
                layoutParams.height = ConvertUtils.dp2px(70.0F);
                activity.bottomGallery.setLayoutParams(layoutParams);
            } else {
                if (stickerView != null) {
                    // With no stickers placed, the view is emptied and hidden.
                    stickerView.clearStickers();
                    stickerView.setVisibility(View.GONE);
                }
                // Recycled only in this branch, because when stickers remain, the last one added
                // draws from this same bitmap object.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.bottomGallery.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = ConvertUtils.dp2px(70.0F);
                activity.bottomGallery.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // Even when the shift fails, for example with a null stickerView, the bottom panel
            // still collapses to 70dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.bottomGallery.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConvertUtils.dp2px(70.0F);
            activity.bottomGallery.setLayoutParams(layoutParams);
        }
    }

    /**
     * Handles the gallery pick started by selectSticker. It resolves the picked image to a file
     * path, rejects sizes outside the allowed range, decodes it, and hands it with its rotation to
     * the cutout screen through static fields before starting that screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 272 and a non-null intent continues; cancelled
        // picks are ignored.
        if (requestCode == 272 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri imageUri = data.getData();
                // The DATA column holds the image's file path, which is what the size check and
                // the decoder need.
                String[] featureString = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor;
                if (activity != null) {
                    // Uses the application context of the editor activity when it is known,
                    // otherwise the one of the fragment's host.
                    cursor = activity.getApplicationContext().getContentResolver().query(imageUri, featureString, null, null, null);
                } else {
                    cursor = getActivity().getApplicationContext().getContentResolver().query(imageUri, featureString, null, null, null);
                }
                if (cursor != null) {
                    // Only the first row is read, since a single picked URI is expected.
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(featureString[0]));
                    cursor.close();
                    // check file size
                    long fileSize = FileUtils.fileSize(path);
                    // 100 * 1024 * 1024 is 104,857,600 bytes. A 3 MB photo passes, while a 120 MB
                    // file, or one reported as 0 bytes or less, gets the toast instead.
                    if (fileSize <= 0 || fileSize >= (100 * 1024 * 1024)) {
                        ToastUtil.makeText(getActivity(), "Image too large", Toast.LENGTH_LONG).show();
                    } else {
                        // Kept so onResume can add this photo itself to the recent list if the
                        // cutout screen leaves no result file.
                        imagePath = path;
                        Bitmap stickerbitmap = ImageUtils.decodeSampledBitmap(getActivity(), path);
                        // The rotation is handed to the cutout screen through a static field,
                        // alongside the two bitmaps set from the decoded image.
                        int rotation = ImageUtils.getImageRotation(getActivity(), path);
                        CutOutEditActivity.photo = Bitmap.createBitmap(stickerbitmap);
                        CutOutEditActivity.originalPhoto = Bitmap.createBitmap(stickerbitmap);
                        CutOutEditActivity.cutoutPhotoRotation = rotation;
                        // go to cutout activity
                        Intent intent = new Intent(getActivity(), CutOutEditActivity.class);
                        // The cutout screen runs on top; onResume of this fragment runs again when
                        // it finishes.
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        // Records in default shared preferences that the cutout screen was entered
                        // from the sticker panel; this class never reads the value back.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_enter_from_sticker", true).apply();
                    }
                }
            } catch (Exception | OutOfMemoryError e) {}
        }
    }

    /**
     * After the cutout screen, adds either its result file or the picked photo to sticker_table
     * and the recent list, places it on the canvas and selects it in the grid. It only acts while
     * the is_exit_cutout_activity preference is true, and that flag is cleared at the end.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // This class only clears the flag, as the last step of the block; its default is
            // false.
            boolean isExitCutout = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_exit_cutout_activity", false);
            if (isExitCutout) {
                String stickerPath = CutoutState.pendingPath;
                // A result file from the cutout takes priority over the original photo in
                // imagePath.
                if (FileUtils.fileExists(stickerPath)) {
                    SQLiteDatabase db = StickerDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
                    Cursor cusor = db.query("sticker_table", null, null, null, null, null, null, null);
                    if (cusor != null && cusor.getCount() > 0) {
                        recentStickerPaths.clear();
                        // All stored paths are reread and the new one is appended last; with an
                        // empty table the list holds only the new path.
                        while (cusor.moveToNext()) {
                            String path = cusor.getString(cusor.getColumnIndexOrThrow("sticker_path_name"));
                            if (path != null) {
                                recentStickerPaths.add(path);
                            }
                        }
                        recentStickerPaths.add(stickerPath);
                    } else {
                        recentStickerPaths.clear();
                        recentStickerPaths.add(stickerPath);
                    }
                    cusor.close();
                    // Inserts one row for each entry of recentStickerPaths, the reread paths as
                    // well as the new one.
                    for (String path : recentStickerPaths) {
                        ContentValues values = new ContentValues();
                        values.put("sticker_path_name", path);
                        db.insert("sticker_table", null, values);
                    }
                    // Stored [a, b] plus new c gives recent [a, b, c] and the list ["", c, b, a],
                    // so the new sticker sits at index 1, the position selected next.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.addAll(recentStickerPaths);
                    Collections.reverse(paths);
                    stickerAdapter.stickerList.clear();
                    stickerAdapter.stickerList.add("");
                    for (String path : paths) {
                        stickerAdapter.stickerList.add(path);
                    }
                    stickerAdapter.selectedPosition = 1;
                    stickerAdapter.notifyDataSetChanged();
                    stickerAdapter.notifyDataSetChanged();
                    addStickerTip.setVisibility(View.GONE);
                    // Places the new sticker on the canvas and shows the commit button, the same
                    // as tapping it in the grid.
                    selectSticker(stickerPath, false);
                    // Makes the new file known to the media scanner.
                    AppUtils.scanFile(getActivity(), stickerPath);
                    // Cleared so that a later resume with the flag set again does not reuse an old
                    // result.
                    CutoutState.pendingPath = null;
                } else {
                    // The cutout left no file: the originally picked photo is used instead, if one
                    // was recorded.
                    if (imagePath != null) {
                        SQLiteDatabase db = StickerDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
                        Cursor cusor = db.query("sticker_table", null, null, null, null, null, null, null);
                        if (cusor != null && cusor.getCount() > 0) {
                            recentStickerPaths.clear();
                            while (cusor.moveToNext()) {
                                String path = cusor.getString(cusor.getColumnIndexOrThrow("sticker_path_name"));
                                if (path != null) {
                                    recentStickerPaths.add(path);
                                }
                            }
                            recentStickerPaths.add(imagePath);
                        } else {
                            recentStickerPaths.clear();
                            recentStickerPaths.add(imagePath);
                        }
                        cusor.close();
                        for (String path : recentStickerPaths) {
                            ContentValues values = new ContentValues();
                            values.put("sticker_path_name", path);
                            db.insert("sticker_table", null, values);
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        paths.addAll(recentStickerPaths);
                        Collections.reverse(paths);
                        stickerAdapter.stickerList.clear();
                        stickerAdapter.stickerList.add("");
                        for (String path : paths) {
                            stickerAdapter.stickerList.add(path);
                        }
                        stickerAdapter.selectedPosition = 1;
                        stickerAdapter.notifyDataSetChanged();
                        stickerAdapter.notifyDataSetChanged();
                        addStickerTip.setVisibility(View.GONE);
                        selectSticker(imagePath, false);
                        // Cleared so the same photo is not added again.
                        imagePath = null;
                    }
                }
                // Any exception earlier in the block skips this line, so the flag stays true and
                // the next onResume tries again.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_exit_cutout_activity", false).apply();
            }
        } catch (Exception e) {}
    }

    /**
     * Drops every reference into the destroyed view hierarchy so the fragment does not hold on to
     * it; onCreateView and initStickerViews create new ones. pageLayouts is kept and is rebuilt by
     * the next onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            rootView = null;
        }
        if (addStickerTip != null) {
            addStickerTip = null;
        }
        if (stickerTypeAdapter != null) {
            stickerTypeAdapter = null;
        }
        if (stickerAdapter != null) {
            stickerAdapter = null;
        }
        if (stickerTypeList != null) {
            stickerTypeList = null;
        }
        if (stickerPager != null) {
            stickerPager = null;
        }
        if (typeLayoutManager != null) {
            typeLayoutManager = null;
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and sets the static firstLoad back to true,
     * so the next instance applies the grid rules and spacing again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.downloadReceiver);
        firstLoad = true;
    }
}
